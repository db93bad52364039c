package app.search.view;

/**
 * The phone-doctor screen as its presenter sees it: the "call the doctor" state (service status
 * 2), the "under review" state (status 1), and whether calls may be placed.
 */
public interface SearchView {

    void showPhoneCallState();

    void showNoRecordState();

    boolean isCallPermitted();
}
