package eu.elsavel.gsdbrpc.annotation;

public @interface RpcPublishClassStructure
{
	public Class<?> structClass();
}
