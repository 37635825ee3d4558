/*
 * Holds a validity flag and the list of entries that explain a validation outcome.
 */
package eu.elsavel.verify;

import java.util.ArrayList;
import java.util.List;

public class ValidationResult<E>
{
	public boolean valid;
	/**
	 * Starts empty, so a result built without adding anything has no entries to iterate.
	 */
	public List<E> entries = new ArrayList<>();
}
