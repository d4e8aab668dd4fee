/*
 * Shows a scrolling list of other apps from the parallel static lists in AdConstants, and opens
 * the store page of the tapped one. The row count comes from the package list, while names and
 * icons are read at the same position, so the three lists have to stay in step.
 */
package myplayer.hdviewwith.photobackgroundthemes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

public class AppStoreAdapter extends RecyclerView.Adapter<AppStoreAdapter.AppStoreViewHolder> {
    private Context context;
    private Activity activity;

    /**
     * Leaves context and activity null. onBindViewHolder and the click handler use both, so only
     * the two-argument constructor suits a bound adapter.
     */
    public AppStoreAdapter() {
    }

    public AppStoreAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public class AppStoreViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView iconView;
        LinearLayout rootLayout;

        public AppStoreViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.appName1);
            iconView = view.findViewById(R.id.appIcon1);
            rootLayout = view.findViewById(R.id.rel);
        }
    }

    @Override
    public AppStoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_store_layout, parent, false);
        return new AppStoreViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AppStoreViewHolder holder, final int position) {
        holder.titleView.setText(AdConstants.appNames.get(position));
        // A TextView only scrolls marquee text while it is selected.
        holder.titleView.setSelected(true);
        // Glide.with rejects an activity that is already destroyed, so the icon load is skipped
        // once the activity is finishing.
        if (!activity.isFinishing()) {
            Glide.with(activity).load(AdConstants.appIcons.get(position)).into(holder.iconView);
        }

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package is read when the row is tapped and appended after "details?id=". For
                // example, "com.example.app" becomes the id parameter of the URI that ACTION_VIEW
                // opens.
                String packageName = AdConstants.appPackages.get(position);
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("http://play.google.com/store/apps/details?id=" + packageName)));
            }


        });
    }
    @Override
    public int getItemCount() {
        return AdConstants.appPackages.size();
    }

}
