/*
 * Binds a list of NewWo work orders to recyclerview_order rows for the approval screen. Each row
 * shows the order number, its step name, a tower, class and room block, and the issue time above
 * its date. Tapping a row opens ApproveDetailActivity, with the order's fields copied into intent
 * extras under camelCase keys. The list is kept by reference, so its owner must call a notify
 * method after changing it.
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
import renbeno.com.wha.activity.ApproveDetailActivity;
import renbeno.com.wha.model.NewWo;

public class ApproveAdapter extends RecyclerView.Adapter<ApproveAdapter.MyViewHolder> {
    private List<NewWo> databasesList;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * leftBottomTextView gets the same fixed label on every bind, while A01 to A04 carry
         * per-order values.
         */
        public TextView A01, A02, A03, A04, leftBottomTextView;
        private ConstraintLayout orderLayout;

        public MyViewHolder(View view) {
            super(view);
            leftBottomTextView = view.findViewById(R.id.leftBottomTextView);
            A01 = view.findViewById(R.id.A01);
            A03 = view.findViewById(R.id.A03);
            A02 = view.findViewById(R.id.A02);
            A04 = view.findViewById(R.id.A04);
            orderLayout = view.findViewById(R.id.orderLayout);
        }
    }

    /**
     * context is used only to start the detail activity. It may be a non-Activity context because
     * onClick adds FLAG_ACTIVITY_NEW_TASK.
     */
    public ApproveAdapter(Context context, List<NewWo> databasesList) {
        this.databasesList = databasesList;
        this.context = context;
    }

    @Override
    public ApproveAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_order, parent, false);
        return new ApproveAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ApproveAdapter.MyViewHolder holder, final int position) {
        // A holder marked non-recyclable is not reused after it scrolls away. Each holder
        // therefore keeps the click listener that captured its own order.
        holder.setIsRecyclable(false);
        // Declared final so the anonymous click listener below can capture this order.
        final NewWo database = databasesList.get(position);

        holder.A01.setText(database.getWono());
        // Three lines, each a fixed label followed by the tower, class and room name, separated by
        // newlines.
        holder.A03.setText("\u0e2d\u0e32\u0e04\u0e32\u0e23: " + database.getMcTowerNameth() + "\n\u0e0a\u0e31\u0e49\u0e19: " + database.getMcClassNameth() + "\n\u0e2b\u0e49\u0e2d\u0e07: " + database.getMcRoomNameth());
        holder.leftBottomTextView.setText("\u0e2a\u0e16\u0e32\u0e19\u0e30");
        holder.A02.setText(database.getWoStepNameth());
        // issuedate must hold a date, one space, then a time of at least five characters, or split
        // or substring throws. For "D 13:45:10", A04 shows "13:45" above "D".
        String issuedate = database.getIssuedate();
        String[] dateAndTime = issuedate.split(" ");
        String time = dateAndTime[1].substring(0, 5);
        String date = dateAndTime[0];
        holder.A04.setText(time + "\n" + date);

        holder.orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ApproveDetailActivity.class);

                // Thirty extras are copied one by one. The receiving activity finds values only
                // under these exact keys, and a new NewWo field reaches the detail screen only if
                // it is added here.
                intent.putExtra("beginSymptom", database.getBeginSymptom())
                        .putExtra("woCauseNameth", database.getWoCauseNameth())
                        .putExtra("fixdetail", database.getFixdetail())
                        .putExtra("etc", database.getEtc())
                        .putExtra("issueDate", database.getIssuedate())
                        .putExtra("machine", database.getMachine())
                        .putExtra("machineNameth", database.getMachineNameth())
                        .putExtra("mcClass", database.getMcClass())
                        .putExtra("mcClassNameth", database.getMcClassNameth())
                        .putExtra("mcDept", database.getMcDept())
                        .putExtra("mcDeptNameth", database.getMcDeptNameth())
                        .putExtra("mcRoom", database.getMcRoom())
                        .putExtra("mcRoomNameth", database.getMcRoomNameth())
                        .putExtra("mcTower", database.getMcTower())
                        .putExtra("mcTowerNameth", database.getMcTowerNameth())
                        .putExtra("picfiLoca", database.getPicfiLoca())
                        .putExtra("requestor", database.getRequestor())
                        .putExtra("requestorNameth", database.getRequestorNameth())
                        .putExtra("responsibled", database.getResponsibled())
                        .putExtra("responsibledNameth", database.getResponsibledNameth())
                        .putExtra("woApprove", database.getWoApprove())
                        .putExtra("woApproveTs", database.getWoApproveTs())
                        .putExtra("woApproveNameth", database.getWoApproveNameth())
                        .putExtra("wono", database.getWono())
                        .putExtra("woStep", database.getWoStep())
                        .putExtra("woStepNameth", database.getWoStepNameth())
                        .putExtra("woSymptom", database.getWoSymptom())
                        .putExtra("equip",database.getEquip())
                        .putExtra("equipNameth",database.getEquipNameth())
                        .putExtra("woSymptomNameth",database.getWoSymptomNameth());
                // Starting an activity from a non-Activity context throws without this flag, and
                // context here may be the application context.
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
