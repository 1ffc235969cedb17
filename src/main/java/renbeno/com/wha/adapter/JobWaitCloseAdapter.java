/*
 * ListView adapter that renders Post work orders into list_job_order rows. Each inflated row is
 * reused through a ViewHolder kept in its tag. Rows show the order number, the machine code and
 * name, a location block, and the issue time above its date. The order number's background is
 * colored by the wo_worktime code. removeItem deletes from the caller's list and refreshes the
 * view.
 */
package renbeno.com.wha.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import renbeno.com.wha.R;
import renbeno.com.wha.model.Post;

public class JobWaitCloseAdapter extends BaseAdapter {
    private Activity context;
    private Bitmap mBitmap;

    private List<Post> mPosts;
    private Post mPost;
    private LayoutInflater mInflater;
    private ViewHolder mViewHolder;

    /**
     * An Activity is required because getView reads color resources through it.
     */
    public JobWaitCloseAdapter(Activity context, List<Post> posts){
        mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mPosts = posts;
        this.context = context;
    }

    @Override
    public int getCount(){
        return mPosts.size();
    }

    /**
     * Removes from the caller's list directly. Rows after the removed one move up one position,
     * and their ids change with them.
     */
    public void removeItem(int position) {
        mPosts.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position){
        return mPosts.get(position);
    }

    @Override
    public long getItemId(int position){
        // The position is returned as the id, so ids are only stable until removeItem shifts the
        // rows.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A null view means there is no row to reuse. Otherwise the holder saved in its tag avoids
        // repeated findViewById calls.
        if (view == null) {
            view = mInflater.inflate(R.layout.list_job_order, viewGroup, false);

            mViewHolder = new ViewHolder();
            mViewHolder.A01 = view.findViewById(R.id.A01);
            mViewHolder.A02 = view.findViewById(R.id.A02);
            mViewHolder.A03 = view.findViewById(R.id.A03);
            mViewHolder.A04 = view.findViewById(R.id.A04);

            view.setTag(mViewHolder);
        }else {
            mViewHolder = (ViewHolder) view.getTag();
        }

        mPost = mPosts.get(position);
        mViewHolder.A01.setText(mPost.getWono());
        mViewHolder.A02.setText(mPost.getMachine_code() + "\n" + mPost.getMachine_name());
        mViewHolder.A03.setText("\u0e2d\u0e32\u0e04\u0e32\u0e23: "+ mPost.getMc_tower_nameth()+"\n\u0e0a\u0e31\u0e49\u0e19: "+mPost.getMc_class_nameth()+"\n\u0e2b\u0e49\u0e2d\u0e07: "+mPost.getMc_room_nameth());
        String issuedate = mPost.getIssuedate();
        String[] dateAndTime = issuedate.split(" ");
        // Unlike the RecyclerView adapters, the whole time part is shown without trimming. An
        // issuedate without a space makes index 1 throw.
        String time = dateAndTime[1];
        String date = dateAndTime[0];
        mViewHolder.A04.setText(time + "\n" + date);
        // Only the codes "1", "0" and "2" set a color. Any other code leaves whatever background
        // the recycled row already had.
        if(mPost.getWo_worktime().equals("1")){
            mViewHolder.A01.setBackgroundColor(context.getResources().getColor(R.color.colorGreen));
        }
        else if(mPost.getWo_worktime().equals("0")){
            mViewHolder.A01.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        }else if(mPost.getWo_worktime().equals("2")){
            mViewHolder.A01.setBackgroundColor(context.getResources().getColor(R.color.colorText70));
        }

        return view;
    }

    private static class ViewHolder {
        public TextView A01, A02, A03, A04;
    }
}
