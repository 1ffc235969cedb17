package renbeno.com.wha.activity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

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

    /** The reply read as a Blog, or null when there is none or it is not JSON, such as an error page. */
    static Blog parse(String json) {
        try {
            return new Gson().fromJson(json, Blog.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
