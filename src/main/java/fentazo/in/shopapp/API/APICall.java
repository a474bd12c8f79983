/*
 * Wraps each backend endpoint in one method that builds a URL from an APIResources constant, makes
 * the request through a new HTTPCall, and hands back the outcome. Methods that send data post a
 * form whose fields are named by position (v1, v2, ...) and return the response text unparsed.
 * Methods that read data issue a GET with query parameters appended to the URL and parse the body
 * with Gson into AllUser or AllNotification. No fields are kept, so calls share no state and may
 * be made in any order; each returns only after the HTTPCall method it uses has returned.
 */
package fentazo.in.shopapp.API;

import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import fentazo.in.shopapp.POJO.AllNotification;
import fentazo.in.shopapp.POJO.AllUser;

public class APICall {

    /**
     * Sends the user name as v1 and the password as v2; the server tells them apart only by these
     * keys, so swapping the add calls would swap the credentials. The response text is returned as
     * is, so callers must interpret it themselves.
     */
    public String postLogin(String uname, String password) {
        HTTPCall call = new HTTPCall();

        String postResult;

        //Creat Formbuilder
        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("v1", uname)
                .add("v2", password);

        //URL
        String url = APIResources.POST_LOGIN_URL;

        //Formbody
        RequestBody postData = formBuilder.build();

        postResult = call.POST(url, postData);
        Log.d("result", postResult);

        return postResult;
    }

    //GET USER DETAILS
    public AllUser SearchUser(String email) {
        AllUser jsonResult = new AllUser();

        HTTPCall call = new HTTPCall();

        //URL
        String url = APIResources.GET_USER_DETAILS_URL + "?email=" + Uri.encode(email.trim());
        Log.d("ApiTrace", url);

        //Get Data
        String result = call.GET(url);

        Log.d("ApiTrace", result);
        Gson gson = new Gson();
        // The returned object is whatever Gson builds from the body, replacing the AllUser created
        // at the start; a body that is not valid JSON makes fromJson throw JsonSyntaxException,
        // which is not caught here, and JSON fields with no matching field in AllUser are ignored.
        jsonResult = gson.fromJson(result, AllUser.class);

        return jsonResult;
    }

    /**
     * The date-time string is forwarded as v2 exactly as given, so its format is whatever the
     * caller produces. Like the other single-request POST methods, this has no try/catch, so
     * anything thrown by call.POST or Log.d reaches the caller.
     */
    public String postNotification(String shopid, String datetime) {
        HTTPCall call = new HTTPCall();

        String postResult;

        //Creat Formbuilder
        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("v1", shopid)
                .add("v2", datetime);

        //URL
        String url = APIResources.POST_NOTIFICATION_URL;

        //Formbody
        RequestBody postData = formBuilder.build();

        postResult = call.POST(url, postData);
        Log.d("result", postResult);

        return postResult;
    }

    /**
     * Posts five fields in the fixed order notification id, title, description, price, date as v1
     * to v5; the price is sent as text and is not checked as a number.
     */
    public String postNotification1(String notificationid, String title1, String desc1, String price1, String pdate) {
        HTTPCall call = new HTTPCall();

        String postResult;

        //Creat Formbuilder
        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("v1", notificationid)
                .add("v2", title1)
                .add("v3", desc1)
                .add("v4", price1)
                .add("v5", pdate);

        //URL
        String url = APIResources.POST_NOTIFICATION1__URL;

        //Formbody
        RequestBody postData = formBuilder.build();

        postResult = call.POST(url, postData);
        Log.d("result", postResult);

        return postResult;
    }

    public AllNotification getNotificationList(String uid) {
        AllNotification jsonResult = new AllNotification();

        // The uid is appended without encoding, unlike the email in SearchUser, so the URL is as
        // intended only for values of URL-safe characters such as digits; a '&' or '#' would
        // change the query.
        HTTPCall call = new HTTPCall();

        //URL
        String url = APIResources.GET_NOTIFICATION__URL + "?uid=" + uid;

        //Get Data
        String result = call.GET(url);

        Gson gson = new Gson();
        jsonResult = gson.fromJson(result, AllNotification.class);

        return jsonResult;
    }

    public AllNotification getNotificationDetail(String nid) {
        AllNotification jsonResult = new AllNotification();

        // A single notification's detail is parsed into the same AllNotification wrapper used for
        // the list.
        HTTPCall call = new HTTPCall();

        //URL
        String url = APIResources.GET_NOTIFICATION_DETAIL_URL + "?nid=" + nid;

        //Get Data
        String result = call.GET(url);

        Gson gson = new Gson();
        jsonResult = gson.fromJson(result, AllNotification.class);

        return jsonResult;
    }

    //GET CUSTOMERS DETAILS
    public AllUser getCustomers(String shopid) {
        AllUser jsonResult = new AllUser();

        HTTPCall call = new HTTPCall();

        //URL
        String url = APIResources.GET_CUSTOMERS_URL + "?shopid=" + shopid;

        //Get Data
        String result = call.GET(url);

        Gson gson = new Gson();
        jsonResult = gson.fromJson(result, AllUser.class);

        return jsonResult;
    }

    //GET GROUPS DETAILS
    public AllUser getShopGroups(String shopid) {
        AllUser jsonResult = new AllUser();

        // Groups are parsed into AllUser as well, so Gson fills only the group fields that have a
        // matching field in AllUser.
        HTTPCall call = new HTTPCall();

        //URL
        String url = APIResources.GET_GROUPS_URL + "?shopid=" + shopid;

        //Get Data
        String result = call.GET(url);

        Gson gson = new Gson();
        jsonResult = gson.fromJson(result, AllUser.class);

        return jsonResult;
    }

    /**
     * Repeating the key "v1[]" once per id lets a PHP endpoint read the ids as an array. Fields go
     * in insertion order, so ids ["7","9"] give v2, v3, v4, then v1[]=7 and v1[]=9, with the
     * brackets percent-encoded on the wire. An empty list sends no v1[] field at all.
     */
    public String PostGroupCustomers(String gname, ArrayList<String> ids, String shopid, String fdate) {
        String jsonResult = null;
        HTTPCall call = new HTTPCall();

        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("v2", shopid);
        formBuilder.add("v3", gname);
        formBuilder.add("v4", fdate);
        for (String userid : ids) {
            formBuilder.add("v1[]", userid);
        }

        // Any exception from building the body, posting or logging is swallowed, so when call.POST
        // throws the caller gets null and cannot tell it apart from a null response.
        try {
            String url = APIResources.POST_GROUP_MEMBERS_URL;

            //Formbody
            RequestBody postData = formBuilder.build();

            jsonResult = call.POST(url, postData);
            Log.d("result", jsonResult);
        } catch (Exception e) {

        }

        return jsonResult;
    }

    /**
     * Same pattern as PostGroupCustomers, with the group id as v2 and only the member ids as v1[];
     * a thrown exception again yields null.
     */
    public String PostGroupCustomersUpdate(ArrayList<String> ids, String gid) {
        String jsonResult = null;
        HTTPCall call = new HTTPCall();

        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("v2", gid);
        for (String userid : ids) {
            formBuilder.add("v1[]", userid);
        }

        try {
            String url = APIResources.POST_GROUP_UPDATE_URL;

            //Formbody
            RequestBody postData = formBuilder.build();

            jsonResult = call.POST(url, postData);
            Log.d("result", jsonResult);
        } catch (Exception e) {

        }

        return jsonResult;
    }

    //GET GROUP MEMBERS
    public AllUser getGroupCustomers(String gid) {
        // The gid is appended unencoded, with the same URL-safe character limit as the other id
        // lookups.
        AllUser jsonResult = new AllUser();

        HTTPCall call = new HTTPCall();

        //URL
        String url = APIResources.GET_GROUP_MEMBERS_URL + "?gid=" + gid;

        //Get Data
        String result = call.GET(url);

        Gson gson = new Gson();
        jsonResult = gson.fromJson(result, AllUser.class);

        return jsonResult;
    }

    public String postDeleteNotification(String nid) {
        HTTPCall call = new HTTPCall();

        String postResult;

        //Creat Formbuilder
        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("v1", nid);

        //URL
        String url = APIResources.POST_DNOTIFICATION_URL;

        //Formbody
        RequestBody postData = formBuilder.build();

        postResult = call.POST(url, postData);
        Log.d("result", postResult);

        return postResult;
    }

    /**
     * The customers value goes as one string in v3 rather than as repeated v1[] entries, so any
     * list must already be joined by the caller; it is logged before the request is sent.
     */
    public String postFirebaseNotification(String shopid, String nid, String customers) {
        HTTPCall call = new HTTPCall();

        String postResult;

        //Creat Formbuilder
        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("v1", shopid)
                .add("v2", nid)
                .add("v3", customers);

        //URL
        String url = APIResources.POST_FIREBASE_NOTIFICATION_URL;
        Log.d("result", customers);

        //Formbody
        RequestBody postData = formBuilder.build();

        postResult = call.POST(url, postData);
        Log.d("result", postResult);

        return postResult;
    }

    /**
     * Adds two date strings as v4 and v5 to the fields of postFirebaseNotification; both are
     * forwarded as text.
     */
    public String postRESENDNotification(String shopid, String nid, String customers, String datettime, String pdate) {
        HTTPCall call = new HTTPCall();

        String postResult;

        //Creat Formbuilder
        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("v1", shopid)
                .add("v2", nid)
                .add("v3", customers)
                .add("v4", datettime)
                .add("v5", pdate);

        //URL
        String url = APIResources.POST_RESEND_NOTIFICATION_URL;
        Log.d("result", customers);

        //Formbody
        RequestBody postData = formBuilder.build();

        postResult = call.POST(url, postData);
        Log.d("result", postResult);

        return postResult;
    }

    public String SendDeletePromocode(String uid, String shopid) {
        HTTPCall call = new HTTPCall();

        String postResult;

        //Creat Formbuilder
        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("v1", uid)
                .add("v2", shopid);

        //URL
        String url = APIResources.POST_DELETE_PROMOCODE_URL;

        //Formbody
        RequestBody postData = formBuilder.build();

        postResult = call.POST(url, postData);
        Log.d("result", postResult);

        return postResult;
    }

    //GET USER INQUIRY
    public AllNotification GetUserInquiry(String uid, String request) {
        // Both values are trimmed but not encoded, so uid " 12 " and request "open" give
        // "?uid=12&request=open"; trim() on a null argument throws NullPointerException before any
        // request.
        AllNotification jsonResult = new AllNotification();

        HTTPCall call = new HTTPCall();

        //URL
        String url = APIResources.GET_USER_INQUIRY_URL + "?uid=" + uid.trim() + "&request=" + request.trim();
        Log.d("ApiTrace", url);

        //Get Data
        String result = call.GET(url);

        Log.d("ApiTrace", result);
        Gson gson = new Gson();
        jsonResult = gson.fromJson(result, AllNotification.class);

        return jsonResult;
    }

    public String SendInquiryResponse(String cnid, String inq) {
        HTTPCall call = new HTTPCall();

        String postResult;

        //Creat Formbuilder
        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("v1", cnid)
                .add("v2", inq);

        //URL
        String url = APIResources.POST_INQUIRY_RESPONSE_URL;

        //Formbody
        RequestBody postData = formBuilder.build();

        postResult = call.POST(url, postData);
        Log.d("result", postResult);

        return postResult;
    }

    /**
     * Removes one member from a group by posting the user id as v1 and the group id as v2.
     */
    public String SendDeleteGroupCustomer(String uid, String gid) {
        HTTPCall call = new HTTPCall();

        String postResult;

        //Creat Formbuilder
        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("v1", uid)
                .add("v2", gid);

        //URL
        String url = APIResources.POST_DELETE_GROUP_CUSTOMER_URL;

        //Formbody
        RequestBody postData = formBuilder.build();

        postResult = call.POST(url, postData);
        Log.d("result", postResult);

        return postResult;
    }

    public String SendDeleteGroup(String gid) {
        HTTPCall call = new HTTPCall();

        String postResult;

        //Creat Formbuilder
        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("v1", gid);

        //URL
        String url = APIResources.POST_DELETE_GROUP_URL;

        //Formbody
        RequestBody postData = formBuilder.build();

        postResult = call.POST(url, postData);
        Log.d("result", postResult);

        return postResult;
    }

    /**
     * Posts the user id, then the old and new passwords as v2 and v3; only the response text is
     * logged, not the passwords.
     */
    public String SendUpdatePassword(String uid, String opasw, String npsw) {
        HTTPCall call = new HTTPCall();

        String postResult;

        //Creat Formbuilder
        FormBody.Builder formBuilder = new FormBody.Builder()
                .add("v1", uid)
                .add("v2", opasw)
                .add("v3", npsw);

        //URL
        String url = APIResources.POST_USER_CPASSWORD_URL;

        //Formbody
        RequestBody postData = formBuilder.build();

        postResult = call.POST(url, postData);
        Log.d("result", postResult);

        return postResult;
    }
}
