package fentazo.in.shopapp.POJO;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a notification or inquiry list, as the server sends them under "data".
 */
public class AllNotification {
    private List<Notification> data = new ArrayList<>();

    public List<Notification> getData() {
        return data;
    }
}
