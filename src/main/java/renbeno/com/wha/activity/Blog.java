package renbeno.com.wha.activity;

import java.util.List;

import renbeno.com.wha.model.Post;

/**
 * Gson target for replies of the form {"posts":[...]}; other keys of the reply are ignored.
 */
public class Blog {
    private List<Post> posts;

    public List<Post> getPosts() {
        return posts;
    }
}
