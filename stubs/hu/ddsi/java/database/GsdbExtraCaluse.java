// Stand-in for the storage engine hu.ddsi.java.database: in memory, only what this project calls.
package hu.ddsi.java.database;

// An extra query clause; ignored here.
public class GsdbExtraCaluse
{
}
