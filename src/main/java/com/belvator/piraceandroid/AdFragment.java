/*
 * Loads one banner ad into the fragment's AdView once the host activity exists. When an ad arrives
 * it shows the host's ad container with the ad background, and when loading fails it hides the
 * container with the default background. The AdView reference set by the loader is shared with the
 * lifecycle hooks, which forward pause, resume and teardown to it.
 */
package com.belvator.piraceandroid;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvator.piraceandroid.utils.LogManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Fragment that holds the banner AdView and passes the host's pause, resume and destroy on to it.
 * addView is assigned only inside AdsAsyncLoader, started once the activity is created, so until
 * that has run every lifecycle hook finds it null and does nothing.
 */
public class AdFragment extends Fragment {


    private Context context;
    /**
     * Looked up in the fragment's own inflated layout, not in the activity's.
     */
    private AdView addView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_ad, container, false);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Started here rather than in onCreateView because the loader needs both getActivity() and
        // the inflated view from getView(), and both are available by now.
        new AdsAsyncLoader().execute();
    }

    @Override
    public void onPause() {
        if (addView != null){
            addView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (addView != null){
            addView.resume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        LogManager.log("AdFragment", "Destroying adView");
        if (addView != null){
            LogManager.log("AdFragment", "Destroy adView called");
            // Child views are dropped before destroy() so the ad's content is detached along with
            // the AdView itself.
            addView.removeAllViews();
            addView.destroy();
        }
        super.onDestroy();
    }

    private class AdsAsyncLoader extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // doInBackground runs on a worker thread, so the lookup, request and listener setup
            // are handed to the UI thread, where views may be touched; the task itself returns at
            // once.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addView = (AdView) getView().findViewById(R.id.add_view);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    addView.loadAd(adRequest);
                    addView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            LogManager.log("AdFragment", "Loaded ad");
                            // The container is looked up in the host activity's layout; a host
                            // without one yields null, and the ad result then changes nothing
                            // there.
                            View theContainer = getActivity().findViewById(R.id.ad_container);
                            if (theContainer != null){
                                theContainer.setVisibility(View.VISIBLE);
                                theContainer.setBackgroundColor(getResources().getColor(R.color.ad_background_color));
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            View theContainer = getActivity().findViewById(R.id.ad_container);
                            if (theContainer != null){
                                theContainer.setBackgroundColor(getResources().getColor(R.color.default_background));
                                // GONE, unlike INVISIBLE, also frees the container's space in the
                                // host layout.
                                theContainer.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });

            return null;
        }
    }
}
