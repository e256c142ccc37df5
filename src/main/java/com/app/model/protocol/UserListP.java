/*
 * A page of users plus one count; both come from fastjson through the setters, with null for a
 * missing list and 0 for a missing max_num.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.User;
import java.util.List;

/**
 * A page of users; max_num is the number of places allowed per friend.
 */
public class UserListP extends BaseProtocol {
    private List<User> users;
    private int max_num;

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public int getMax_num() {
        return max_num;
    }

    public void setMax_num(int max_num) {
        this.max_num = max_num;
    }
}
