package in.co.peltato.peltato;

import java.util.ArrayList;

/**
 * Receives the suggestion lists after OrganizationListLoadTask parses a response.
 */
public interface OrganizationListCallback {
    /**
     * Only one list is filled per call; the other is passed cleared.
     */
    public void onListsLoaded( ArrayList organizationSuggestions, ArrayList designationSuggestions );
}
