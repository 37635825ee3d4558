package eu.elsavel.verify;

public class TranslationFriendlyValidationEntry
{
	//a translation key, e.g. "err_requested_element_not_exitst"
	public String key;
	//the field it concerns, may be null
	public String field;
	
	public TranslationFriendlyValidationEntry(String key, String field)
	{
		this.key = key;
		this.field = field;
	}
}
