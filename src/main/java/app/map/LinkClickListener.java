/*
 * Click listener that opens one of two web links from the map fragment in an external app, with
 * kind choosing which. Both paths build a VIEW intent whose data is a URL read from string
 * resources and start it from the fragment's activity. If no app can handle the intent, a short
 * toast reports the missing browser instead of crashing.
 */
package app.map;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.renrovel.drive.R;


public final class LinkClickListener implements View.OnClickListener {
    public final int kind;
    public final MapFragment fragment;

    private void openGetDriveLink(View view) {
        MapFragment mapFragment = this.fragment;
        int flags = MapFragment.DEFAULT_FLAGS;
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(mapFragment.requireActivity().getResources().getString(R.string.common_url_get_drive_android)));
        try {
            // requireActivity throws IllegalStateException if the fragment is not attached when
            // the click arrives.
            mapFragment.requireActivity().startActivity(intent);
        }
        catch(ActivityNotFoundException e) {
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(mapFragment.getContext(), R.string.brouwser_missed_error_description, 0).show();
        }
    }

    private void openLearnMoreLink(View view) {
        MapFragment mapFragment = this.fragment;
        int flags = MapFragment.DEFAULT_FLAGS;
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(mapFragment.requireActivity().getResources().getString(R.string.common_url_learn_more_android)));
        try {
            mapFragment.requireActivity().startActivity(intent);
        }
        catch(ActivityNotFoundException e) {
            Toast.makeText(mapFragment.getContext(), R.string.brouwser_missed_error_description, 0).show();
        }
    }

    public LinkClickListener(MapFragment fragment, int kind) {
        super();
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Only kind 0 opens the get link; any other value, such as 1, opens the learn-more link.
        switch(this.kind) {
            case 0: {
                this.openGetDriveLink(view);
                return;
            }
            default: {
                this.openLearnMoreLink(view);
                return;
            }
        }
    }
}
