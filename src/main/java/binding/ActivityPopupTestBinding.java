/*
 * Holds the views of the popup test screen: a ScrollView root and thirteen buttons, each stored
 * once by the constructor and never changed.
 */
package binding;

import android.widget.Button;
import android.widget.ScrollView;

/**
 * View binding of layout activity_popup_test (the debug popup test screen).
 */
public final class ActivityPopupTestBinding {
    /**
     * The root scrolls, so buttons beyond the screen height stay reachable.
     */
    public final ScrollView root;
    public final Button deleteAllInventory;
    public final Button deleteAllOrder;
    public final Button deleteInventory;
    public final Button deleteOrder;
    public final Button logOut;
    public final Button productAdded;
    public final Button productSendAFail;
    public final Button productSendAFailAuth;
    public final Button productSendSuccess;
    public final Button supportCall;
    public final Button syncData;
    public final Button syncFailAuth;
    public final Button syncFailBasic;

    /**
     * After root the buttons come in alphabetical order of their names; all share one type, so
     * swapping two arguments still compiles but hands a click handler the wrong button.
     */
    public ActivityPopupTestBinding(ScrollView root, Button deleteAllInventory, Button deleteAllOrder,
                                    Button deleteInventory, Button deleteOrder, Button logOut, Button productAdded,
                                    Button productSendAFail, Button productSendAFailAuth, Button productSendSuccess,
                                    Button supportCall, Button syncData, Button syncFailAuth, Button syncFailBasic) {
        this.root = root;
        this.deleteAllInventory = deleteAllInventory;
        this.deleteAllOrder = deleteAllOrder;
        this.deleteInventory = deleteInventory;
        this.deleteOrder = deleteOrder;
        this.logOut = logOut;
        this.productAdded = productAdded;
        this.productSendAFail = productSendAFail;
        this.productSendAFailAuth = productSendAFailAuth;
        this.productSendSuccess = productSendSuccess;
        this.supportCall = supportCall;
        this.syncData = syncData;
        this.syncFailAuth = syncFailAuth;
        this.syncFailBasic = syncFailBasic;
    }
}
