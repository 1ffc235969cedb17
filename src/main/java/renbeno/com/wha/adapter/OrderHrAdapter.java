/*
 * Shows a list of OrderHr records as RecyclerView rows, each inflated from the dashboard row
 * layout. onBindViewHolder fills the name, group and title texts, shows or hides the amount badge,
 * and picks a group icon. Tapping a row starts DashboardUserActivity with that record's name, user
 * id and amount. The list and Context are held as given and read again on every bind and click, so
 * list indexes must match adapter positions.
 */
package renbeno.com.wha.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import renbeno.com.wha.R;
import renbeno.com.wha.activity.DashboardUserActivity;
import renbeno.com.wha.model.OrderHr;

public class OrderHrAdapter extends RecyclerView.Adapter<OrderHrAdapter.MyViewHolder> {

    // Attribute
    private List<OrderHr> databasesList;
    /**
     * Used only to build and start the Intent when a row is tapped.
     */
    private Context context;

    // Method
    public OrderHrAdapter(Context context, List<OrderHr> databasesList) {
        this.databasesList = databasesList;
        this.context = context;
    } //OrderHrAdapter

    @Override
    public OrderHrAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_dashboard,
                        parent,
                        false);

        return new MyViewHolder(view);
    } //onCreateViewHolder



    // สำหรับจับค่า ตัวแปรที่  MyViewHolder  เข้ามา

    @Override
    public void onBindViewHolder(MyViewHolder holder,
                                 final int position) {

        // Holders are never reused, so the INVISIBLE and GONE states set below cannot leak into
        // another row; that is why no branch restores VISIBLE.
        holder.setIsRecyclable(false);

        OrderHr orderHr = databasesList.get(position);
        holder.nameTextView.setText(orderHr.getNameth());
        holder.groupTextView.setText(" " + orderHr.getHr_group());
        holder.titleTextView.setText(orderHr.getHr_title() + " " + orderHr.getHr_group()); // set TextView

        // Amount arrives as a string; "0" or empty hides the badge but keeps its space. A null
        // amount would throw here.
        if ((orderHr.getAmount_work().equals("0")) || (orderHr.getAmount_work().equals(""))) {
            holder.amountTextView.setVisibility(View.INVISIBLE);
        } else {
            // parseInt throws on non-numeric text. Padding keeps badge widths close: "12" becomes
            // " 12 " and "7" becomes "  7  ".
            if ( Integer.parseInt(orderHr.getAmount_work() ) >= 10 ) {
                holder.amountTextView.setText(" " + orderHr.getAmount_work() + " ");
            } else {
                holder.amountTextView.setText("  " + orderHr.getAmount_work() + "  ");
            }
        } // else

        // Only this exact title string hides the title icon; GONE also removes its space from the
        // layout.
        if (orderHr.getHr_title().equals("ช่างทั่วไป")) {
            holder.titleImageView.setVisibility(View.GONE);
        }

        // Any other group, including an empty one, gets the bolt icon.
        if (orderHr.getHr_group().equals("เครื่องกล")) {
            holder.groupImageView.setImageResource(R.drawable.icon_gears);
        } else {
            holder.groupImageView.setImageResource(R.drawable.icon_bolt);
        }

        holder.userConstraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, DashboardUserActivity.class);
                // The position is captured at bind time, but the record is read from the list at
                // click time. These extra keys must match the ones DashboardUserActivity reads.
                intent.putExtra("nameth", databasesList.get(position).getNameth());
                intent.putExtra("userid", databasesList.get(position).getUserid());
                intent.putExtra("amountWork", databasesList.get(position).getAmount_work());
                context.startActivity(intent);

            } // onClick
        });

    } //onBindViewHolder


    @Override
    public int getItemCount() {
        return databasesList.size();
    } //getItemCount


    /**
     * Caches the row's views once per holder; titleTextView is looked up by the towerTextView id.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTextView, groupTextView, titleTextView, amountTextView;
        private ImageView titleImageView, groupImageView;
        private ConstraintLayout userConstraintLayout;



        public MyViewHolder(View itemView) {
            super(itemView);

            nameTextView = itemView.findViewById(R.id.nameTextView);
            groupTextView = itemView.findViewById(R.id.groupTextView);
            titleTextView = itemView.findViewById(R.id.towerTextView);
            amountTextView = itemView.findViewById(R.id.amountTextView);
            titleImageView = itemView.findViewById(R.id.titleImageView);
            groupImageView = itemView.findViewById(R.id.groupImageView);
            userConstraintLayout = itemView.findViewById(R.id.userConstraintLayout);

        } //MyViewHolder


    } //Inner

} //Main Class
