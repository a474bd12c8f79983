package fentazo.in.shopapp.POJO;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a user, customer or group list, as the server sends them under "data".
 */
public class AllUser {
    private List<User> data = new ArrayList<>();

    public List<User> getData() {
        return data;
    }
}
