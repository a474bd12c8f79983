/*
 * Holds the backend addresses APICall uses, each being the base address followed by a script name.
 */
package fentazo.in.shopapp.API;

/**
 * All endpoint addresses are built from BASE_URL by plain string concatenation when this class is
 * loaded. BASE_URL is read from the JVM system property "shopapp.base_url", so it must be set
 * before the first use of this class.
 */
public class APIResources {
    /**
     * Because the value comes from System.getProperty, neither it nor the constants below are
     * compile-time constants, so other classes read them from this class at run time instead of
     * having them copied in. The default applies when the property is absent.
     */
    public static final String BASE_URL = System.getProperty("shopapp.base_url", "https://www.backend-host.example/SCApp/");

    public static final String POST_LOGIN_URL = BASE_URL + "Login.php";
    public static final String POST_FIREBASE_NOTIFICATION_URL = BASE_URL + "Add_Firebase_Notification.php";
    public static final String POST_RESEND_NOTIFICATION_URL = BASE_URL + "Add_Resend_Notification.php";
    public static final String POST_NOTIFICATION_IMAGE_URL = BASE_URL + "Add_Notification_Image.php";
    public static final String POST_NOTIFICATION_URL = BASE_URL + "Add_Notification.php";
    public static final String POST_NOTIFICATION1__URL = BASE_URL + "Add_Notification1.php";
    public static final String POST_DNOTIFICATION_URL = BASE_URL + "Delete_Notification.php";
    public static final String POST_GROUP_MEMBERS_URL = BASE_URL + "Add_Group_Member.php";
    public static final String POST_GROUP_UPDATE_URL = BASE_URL + "Update_Group_Customer.php";
    public static final String POST_DELETE_GROUP_CUSTOMER_URL = BASE_URL + "Delete_Group_Customer.php";
    public static final String POST_DELETE_GROUP_URL = BASE_URL + "Delete_Group.php";
    public static final String POST_DELETE_PROMOCODE_URL = BASE_URL + "Delete_User_Promocode.php";
    public static final String POST_INQUIRY_RESPONSE_URL = BASE_URL + "Add_Inquiry_Response.php";
    public static final String POST_USER_CPASSWORD_URL = BASE_URL + "Update_Password.php";

    /**
     * The GET constants carry no query string; APICall appends "?name=value" itself.
     */
    public static final String GET_USER_DETAILS_URL = BASE_URL + "GetShopDetails.php";
    public static final String GET_CUSTOMERS_URL = BASE_URL + "Get_Shop_Customer.php";
    public static final String GET_GROUPS_URL = BASE_URL + "Get_Shop_Groups.php";
    public static final String GET_NOTIFICATION__URL = BASE_URL + "Get_Notifications.php";
    public static final String GET_NOTIFICATION_DETAIL_URL = BASE_URL + "Get_Notification_Detail.php";
    public static final String GET_GROUP_MEMBERS_URL = BASE_URL + "Get_Group_Customer.php";
    public static final String GET_USER_INQUIRY_URL = BASE_URL + "Get_Shop_Inquiry.php";
}
