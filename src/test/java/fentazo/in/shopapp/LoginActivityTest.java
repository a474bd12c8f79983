package fentazo.in.shopapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.ShopBackend;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private ShopBackend backend;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        backend = Backend.fresh();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    private LoginActivity tapLogin(String email, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.input_name)).setText(email);
        ((EditText) activity.findViewById(R.id.input_password)).setText(password);
        activity.findViewById(R.id.btn_Login).performClick();
        return activity;
    }

    private LoginActivity signIn(String email, String password) throws Exception {
        LoginActivity activity = tapLogin(email, password);
        Backend.settle();
        return activity;
    }

    @Test
    public void emptyFieldsSetTheirErrorAndStartNothing() throws Exception {
        LoginActivity activity = signIn("", "x");
        assertEquals("Enter Email", ((EditText) activity.findViewById(R.id.input_name)).getError().toString());
        activity = signIn(ShopBackend.EMAIL, " ");
        assertEquals("Enter Password", ((EditText) activity.findViewById(R.id.input_password)).getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServersTextAndStoresNothing() throws Exception {
        LoginActivity activity = signIn(ShopBackend.EMAIL, "wrong");
        assertEquals("Invalid Email or Password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, prefs.getAll().size());
    }

    @Test
    public void shopRecordMissingAfterTheLoginShowsAnErrorAndStoresNothing() throws Exception {
        LoginActivity activity = tapLogin(ShopBackend.EMAIL, ShopBackend.PASSWORD);
        Backend.awaitBackground();
        backend.shops.get(0).put("email", "moved@example.com");
        Backend.settle();
        assertEquals("Something went Wrong..!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, prefs.getAll().size());
    }

    @Test
    public void rightPasswordStoresTheLoginAndOpensMain() throws Exception {
        LoginActivity activity = signIn(ShopBackend.EMAIL, ShopBackend.PASSWORD);
        assertEquals("1", prefs.getString("UserIDKey", ""));
        assertEquals(ShopBackend.EMAIL, prefs.getString("emailKey", ""));
        assertEquals("Yes", prefs.getString("loginKey", ""));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storedLoginSkipsTheForm() {
        Backend.signIn();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, activity.isFinishing());
    }
}
