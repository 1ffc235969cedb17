/*
 * Shows the chosen spare parts as two-line rows. A tap starts ShowInv02 with the tapped part's
 * code and amount as the extras "invcode" and "invamount".
 */
package renbeno.com.wha.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import renbeno.com.wha.activity.ShowInv02;
import renbeno.com.wha.model.Post;

/**
 * The chosen spare parts: code and Thai name above the amount to use. Tapping a row opens
 * ShowInv02 for that part.
 */
public class InvAdapter extends RecyclerView.Adapter<InvAdapter.MyViewHolder> {
    private List<Post> databasesList;
    /**
     * Kept so a row tap can start ShowInv02. The caller's Context is held for as long as the
     * adapter lives.
     */
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTextView, amountTextView;

        public MyViewHolder(View view) {
            super(view);
            nameTextView = view.findViewById(android.R.id.text1);
            amountTextView = view.findViewById(android.R.id.text2);
        }
    }

    public InvAdapter(Context context, List<Post> databasesList) {
        this.databasesList = databasesList;
        this.context = context;
    }

    @Override
    public InvAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false);
        return new InvAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final InvAdapter.MyViewHolder holder, final int position) {
        final Post post = databasesList.get(position);
        // The first line joins code and name with a space: code "P01" and name "Bearing" give "P01
        // Bearing". The second line is a label followed by getAmt().
        holder.nameTextView.setText(post.getCode() + " " + post.getNameth());
        holder.amountTextView.setText("จำนวน: " + post.getAmt());
        // A new listener is set on every bind and replaces the one a recycled row carried, so the
        // captured post is always the row currently shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extras take their strings from the Post captured at bind time. Later changes
                // to the list are seen only after the row is bound again.
                Intent intent = new Intent(context, ShowInv02.class);
                intent.putExtra("invcode", post.getCode());
                intent.putExtra("invamount", post.getAmt());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return databasesList.size();
    }
}
