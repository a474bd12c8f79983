package fentazo.in.shopapp.POJO;

/**
 * One row of AllUser. Field names are the server's JSON keys.
 */
public class User {
    private String user_id;
    private String shop_id;
    private String group_id;
    private String group_name;

    public String getUser_id() {
        return user_id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }
}
