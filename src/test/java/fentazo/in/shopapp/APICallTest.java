package fentazo.in.shopapp;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fentazo.in.shopapp.API.APICall;
import fentazo.in.shopapp.POJO.AllNotification;
import fentazo.in.shopapp.POJO.AllUser;
import fentazo.in.shopapp.POJO.Notification;
import fentazo.in.shopapp.POJO.User;
import stubs.ShopBackend;

@RunWith(RobolectricTestRunner.class)
public class APICallTest {

    private ShopBackend backend;
    private final APICall api = new APICall();

    @Before
    public void setUp() throws Exception {
        backend = Backend.fresh();
    }

    private static List<String> userIds(AllUser users) {
        List<String> ids = new ArrayList<>();
        for (User u : users.getData()) {
            ids.add(u.getUser_id());
        }
        return ids;
    }

    private static List<String> inquiryIds(AllNotification inquiries) {
        List<String> ids = new ArrayList<>();
        for (Notification n : inquiries.getData()) {
            ids.add(n.getNotification_id());
        }
        return ids;
    }

    private String groupId(String name) {
        for (User g : api.getShopGroups("1").getData()) {
            if (g.getGroup_name().equals(name)) {
                return g.getGroup_id();
            }
        }
        return null;
    }

    @Test
    public void groups() {
        api.PostGroupCustomers("Festival", new ArrayList<>(Arrays.asList("11", "13")), "1", "05/08/2026");
        String gid = groupId("Festival");
        assertEquals(Arrays.asList("11", "13"), userIds(api.getGroupCustomers(gid)));
        api.PostGroupCustomersUpdate(new ArrayList<>(Arrays.asList("12", "13")), gid);
        assertEquals(Arrays.asList("12", "13"), userIds(api.getGroupCustomers(gid)));
        api.SendDeleteGroupCustomer("12", gid);
        assertEquals(Arrays.asList("13"), userIds(api.getGroupCustomers(gid)));
        api.SendDeleteGroup(gid);
        assertEquals(null, groupId("Festival"));
        assertEquals("1", groupId("Regulars"));
    }

    @Test
    public void customersOfTheShopOnly() {
        AllUser customers = api.getCustomers("1");
        assertEquals(Arrays.asList("11", "12", "13"), userIds(customers));
        for (User c : customers.getData()) {
            assertEquals("1", c.getShop_id());
        }
    }

    @Test
    public void deletePromocodeOfThatCustomerOnly() {
        api.SendDeletePromocode("12", "1");
        assertEquals(Arrays.asList("ASHA10", "", "MEENA10", "KIRAN10"),
                Arrays.asList(backend.customers.get(0).get("promocode"), backend.customers.get(1).get("promocode"),
                        backend.customers.get(2).get("promocode"), backend.customers.get(3).get("promocode")));
    }

    @Test
    public void answeredInquiryMovesFromOpenToAnswered() {
        assertEquals(Arrays.asList("31"), inquiryIds(api.GetUserInquiry("1", "0")));
        assertEquals(Arrays.asList(), inquiryIds(api.GetUserInquiry("1", "1")));
        api.SendInquiryResponse("31", "Yes, all sizes");
        assertEquals(Arrays.asList(), inquiryIds(api.GetUserInquiry("1", "0")));
        assertEquals(Arrays.asList("31"), inquiryIds(api.GetUserInquiry(" 1 ", "1")));
    }
}
