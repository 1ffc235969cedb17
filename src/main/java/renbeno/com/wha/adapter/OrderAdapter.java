/*
 * Binds WO work orders to recyclerview_order rows. Each row shows the order number, the machine
 * code and name, a tower, class and room block, and the issue time above its date. Tapping a row
 * opens OrderDetailActivity with the order's fields passed as intent extras. Holders are never
 * recycled, so each one keeps the click listener for its own order.
 */
package renbeno.com.wha.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import renbeno.com.wha.R;
import renbeno.com.wha.activity.OrderDetailActivity;
import renbeno.com.wha.model.WO;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.MyViewHolder> {
    private List<WO> databasesList;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView A01, A02, A03, A04;
        private ConstraintLayout orderLayout;

        public MyViewHolder(View view) {
            super(view);

            A01 = view.findViewById(R.id.A01);
            A03 = view.findViewById(R.id.A03);
            A02 = view.findViewById(R.id.A02);
            A04 = view.findViewById(R.id.A04);
            orderLayout = view.findViewById(R.id.orderLayout);
        }
    }

    /**
     * context is used only to start OrderDetailActivity, which is why onClick adds
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public OrderAdapter(Context context,List<WO> databasesList) {
        this.databasesList = databasesList;
        this.context = context;
    }

    @Override
    public OrderAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_order, parent, false);
        return new OrderAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final OrderAdapter.MyViewHolder holder, final int position) {
        // Disabling recycling keeps each holder bound to one order, and with it the listener that
        // captured that order.
        holder.setIsRecyclable(false);
        final WO database = databasesList.get(position);

        holder.A01.setText(database.getWono());
        // Three lines, each a fixed label followed by the tower, class and room name.
        holder.A03.setText("\u0e2d\u0e32\u0e04\u0e32\u0e23: " + database.getMc_tower_nameth() + "\n\u0e0a\u0e31\u0e49\u0e19: " + database.getMc_class_nameth() + "\n\u0e2b\u0e49\u0e2d\u0e07: " + database.getMc_room_nameth());
        // Machine code on the first line, machine name on the second.
        holder.A02.setText(database.getMachine_code() + "\n" + database.getMachine_name());
        // issuedate must be a date, one space, then a time of at least five characters, or split
        // or substring throws. For "D 08:05:59", A04 shows "08:05" above "D".
        String issuedate = database.getIssuedate();
        String[] dateAndTime = issuedate.split(" ");
        String time = dateAndTime[1].substring(0, 5);
        String date = dateAndTime[0];
        holder.A04.setText(time + "\n" + date);

        holder.orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keys here are snake_case, unlike ApproveAdapter, except "beginSymptom".
                Intent intent = new Intent(context, OrderDetailActivity.class);
                // Twenty-one extras are copied one by one. OrderDetailActivity can only find a
                // value under its exact key here, so a new WO field must be added to this list to
                // reach it.
                intent.putExtra("equip_nameth", database.getEquip_nameth());
                intent.putExtra("department_code", database.getDepartment_code());
                intent.putExtra("machine_code", database.getMachine_code());
                intent.putExtra("symptom_code", database.getSymptom_code());
                intent.putExtra("wo_symptom", database.getWo_symptom());
                intent.putExtra("responsibled", database.getResponsibled());
                intent.putExtra("requestor", database.getRequestor());
                intent.putExtra("issuedate", database.getIssuedate());
                intent.putExtra("etc", database.getEtc());
                intent.putExtra("wono", database.getWono());
                intent.putExtra("machine_name", database.getMachine_name());
                intent.putExtra("symptom_name", database.getSymptom_name());
                intent.putExtra("department_name", database.getDepartment_name());
                intent.putExtra("picfi_loca", database.getPicfi_loca());
                intent.putExtra("beginSymptom", database.getBegin_symptom());
                intent.putExtra("mc_tower", database.getMc_tower());
                intent.putExtra("mc_tower_nameth", database.getMc_tower_nameth());
                intent.putExtra("mc_class", database.getMc_class());
                intent.putExtra("mc_class_nameth", database.getMc_class_nameth());
                intent.putExtra("mc_room", database.getMc_room());
                intent.putExtra("mc_room_nameth", database.getMc_room_nameth());
                // Starting an activity from a non-Activity context throws without this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return databasesList.size();
    }
}
