package renbeno.com.wha.adapter;

import android.app.Activity;

import java.util.List;

import renbeno.com.wha.model.Post;

/**
 * ListView adapter for the wait states a time record can be opened in; shows each state's Thai
 * name.
 */
public class WoStateListAdapter extends OkShowDepartmentAdapter {

    public WoStateListAdapter(Activity context, List<Post> posts) {
        super(context, posts);
    }
}
