package fentazo.in.shopapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import fentazo.in.shopapp.API.APICall;
import stubs.ShopBackend;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private ShopBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.fresh();
        Backend.signIn();
    }

    private String addNotification(String title, String price, String date) {
        APICall api = new APICall();
        String nid = api.postNotification("1", "01082026100000");
        api.postNotification1(nid, title, "Desc of " + title, price, date);
        return nid;
    }

    private List<String> sentTo(String nid) {
        List<String> users = new ArrayList<>();
        for (Map<String, String> send : backend.where(backend.sends, "notification_id", nid)) {
            users.add(send.get("user_id"));
        }
        return users;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ListView shownList(ListView list) {
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void listShowsTheShopsNotificationsAndOpensOne() throws Exception {
        addNotification("Diwali Sale", "250", "01/08/2026");
        String second = addNotification("Monsoon Offer", "99", "02/08/2026");
        addNotification("Clearance", "", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle();

        ListView list = shownList((ListView) main.findViewById(R.id.listview));
        assertEquals(3, list.getChildCount());
        assertEquals("Monsoon Offer", ((TextView) list.getChildAt(1).findViewById(R.id.textView4)).getText().toString());
        assertEquals("99 Rs.", ((TextView) list.getChildAt(1).findViewById(R.id.textView5)).getText().toString());
        assertEquals("02/08/2026", ((TextView) list.getChildAt(1).findViewById(R.id.textView3)).getText().toString());

        View row = list.getAdapter().getView(1, null, list);
        ((ImageView) row.findViewById(R.id.imageView)).setImageDrawable(new ColorDrawable(Color.RED));
        list.getAdapter().getView(2, row, list);
        assertEquals("", ((TextView) row.findViewById(R.id.textView5)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.textView3)).getText().toString());
        assertEquals(R.drawable.picture_slot, shadowOf(((ImageView) row.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());

        shadowOf(list).performItemClick(1);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewNotificationActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(second, view.getStringExtra("nid"));
    }

    private AddNotificationActivity writeNotification() throws Exception {
        AddNotificationActivity add = Robolectric.buildActivity(AddNotificationActivity.class).setup().get();
        Backend.settle();
        ((EditText) add.findViewById(R.id.input_title1)).setText("Weekend Offer");
        ((EditText) add.findViewById(R.id.input_desc1)).setText("Ten percent off");
        ((EditText) add.findViewById(R.id.input_Price1)).setText("450");
        add.findViewById(R.id.buttonSend).performClick();
        Backend.settle();
        return add;
    }

    @Test
    public void writeAndSendToAll() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("UserIDKey", "9").commit();
        AddNotificationActivity add = Robolectric.buildActivity(AddNotificationActivity.class).setup().get();
        Backend.settle();
        assertEquals("Something went Wrong..!", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());

        Backend.signIn();
        add = Robolectric.buildActivity(AddNotificationActivity.class).setup().get();
        Backend.settle();
        assertEquals(1, backend.notifications.size());
        Map<String, String> created = backend.notifications.get(0);
        add.findViewById(R.id.buttonSend).performClick();
        Backend.settle();
        assertEquals("Enter Title", ((EditText) add.findViewById(R.id.input_title1)).getError().toString());
        assertEquals("", created.get("title1"));

        add = writeNotification();
        Map<String, String> n = backend.notifications.get(1);
        assertEquals("Weekend Offer", n.get("title1"));
        assertEquals("Ten percent off", n.get("desc1"));
        assertEquals("450", n.get("price1"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Backend.settle();
        assertEquals(java.util.Arrays.asList("11", "12", "13"), sentTo(n.get("notification_id")));
        assertEquals("Notification Successfully Sent..", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
    }

    @Test
    public void sendToAPickedGroup() throws Exception {
        AddNotificationActivity add = writeNotification();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(SelectGroupActivity.class.getName(), pick.getComponent().getClassName());

        SelectGroupActivity select = Robolectric.buildActivity(SelectGroupActivity.class, pick).setup().get();
        Backend.settle();
        ListView groups = shownList(select.getListView());
        assertEquals("Regulars", ((TextView) groups.getChildAt(0).findViewById(R.id.textView4)).getText().toString());
        shadowOf(groups).performItemClick(0);
        assertEquals("1", shadowOf(select).getResultIntent().getStringExtra(SelectGroupActivity.RESULT_GCODE));

        shadowOf(add).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        Backend.settle();
        assertEquals(java.util.Arrays.asList("11", "12"), sentTo(backend.notifications.get(0).get("notification_id")));
        assertTrue(add.isFinishing());
    }

    @Test
    public void viewResendAndDelete() throws Exception {
        String kept = addNotification("Diwali Sale", "250", "01/08/2026");
        String nid = addNotification("Monsoon Offer", "99", "02/08/2026");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Backend.settle();
        Intent open = new Intent().putExtra("nid", nid);

        ViewNotificationActivity view = Robolectric.buildActivity(ViewNotificationActivity.class, open).setup().get();
        Backend.settle();
        assertEquals("Monsoon Offer", text(view, R.id.txt_title));
        assertEquals("Desc of Monsoon Offer", text(view, R.id.txt_desc));
        assertEquals("99 Rs.", text(view, R.id.txt_price));
        assertEquals("02/08/2026", text(view, R.id.txt_date));

        view.findViewById(R.id.btn_resend).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Backend.settle();
        assertEquals(3, sentTo(nid).size());
        assertEquals("Notification Successfully Sent..", ShadowToast.getTextOfLatestToast());
        assertTrue(view.isFinishing());

        view = Robolectric.buildActivity(ViewNotificationActivity.class, open).setup().get();
        Backend.settle();
        view.findViewById(R.id.btn_delete).performClick();
        Backend.settle();
        assertTrue(backend.where(backend.notifications, "notification_id", nid).isEmpty());
        assertTrue(view.isFinishing());

        main.pause().resume();
        Backend.settle();
        ListView list = shownList((ListView) main.get().findViewById(R.id.listview));
        assertEquals(1, list.getChildCount());
        assertEquals(kept, ((fentazo.in.shopapp.POJO.Notification) list.getItemAtPosition(0)).getNotification_id());
    }
}
