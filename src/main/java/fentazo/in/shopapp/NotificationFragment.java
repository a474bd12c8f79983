/*
 * Lists the signed-in shop's notifications. The shop id comes from the stored "UserIDKey"
 * preference. GetAllNotificstions fetches the list in the background and replaces ResultList, and
 * ResultAdapter renders it in recycled rows with images loaded by Picasso. Tapping a row opens
 * ViewNotificationActivity with that notification's id, and the floating button opens
 * AddNotificationActivity. onResume clears the list and fetches again, so returning from either
 * screen shows the current list.
 */
package fentazo.in.shopapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import fentazo.in.shopapp.API.APICall;
import fentazo.in.shopapp.POJO.AllNotification;
import fentazo.in.shopapp.POJO.Notification;

/**
 * A simple {@link Fragment} subclass.
 */
public class NotificationFragment extends Fragment implements View.OnClickListener {

    /**
     * The shop id saved by LoginActivity, or empty when nothing is stored.
     */
    private String uid;
    private FloatingActionButton btnaddnotification;

    /**
     * Backs the adapter; list positions index into it directly, so it must only change on the main
     * thread before notifyDataSetChanged.
     */
    private ArrayList<Notification> ResultList;
    private ResultAdapter adpaterList;
    private ListView listview;
    private String selectednotification;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_notification, container, false);


        btnaddnotification = rootView.findViewById(R.id.fab);
        btnaddnotification.setOnClickListener(this);

        // "UserIDKey" is the same key as LoginActivity.UserID.
        uid = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("UserIDKey", "");
        if(uid != "") {
            new GetAllNotificstions().execute();
        }

        listview = rootView.findViewById(R.id.listview);

        // The task started above delivers its result on the main thread only after onCreateView
        // returns, so this list and the adapter already exist by then.
        ResultList = new ArrayList<>();
        adpaterList= new ResultAdapter();
        listview.setAdapter(adpaterList);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is passed as a trimmed string under the "nid" extra.
                selectednotification = ResultList.get(position).getNotification_id().toString().trim();

                Intent viewnot = new Intent(getActivity(),ViewNotificationActivity.class);
                viewnot.putExtra("nid",selectednotification);
                startActivity(viewnot);

            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Notifications");
    }

    @Override
    public void onResume() {

        super.onResume();
        Log.d("Fentazo","Fragment Resume");
        // onResume also runs after the first onCreateView, so a fresh fragment fetches twice.
        // Clearing and notifying first empties the visible list while the new fetch runs.
        ResultList.clear();
        adpaterList.notifyDataSetChanged();
        // Unlike onCreateView, this runs even when uid is empty.
        new GetAllNotificstions().execute();
    }

    @Override
    public void onClick(View v) {
        if(v == btnaddnotification){
            Intent notification = new Intent(getActivity(),AddNotificationActivity.class);
            startActivity(notification);
          }
    }

    //ListView Adapter....//
    public class ResultAdapter extends BaseAdapter {
        /**
         * Reassigned on every getView call, so it only refers to the row being bound in that call.
         */
        private ViewHolder Holder;

        @Override
        public int getCount() {
            return ResultList.size();
        }

        @Override
        public Object getItem(int position) {
            return ResultList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when none is recycled, and its view lookups are cached in
            // the tag for later reuse.
            if (convertView == null) {
                convertView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.item_notification_layout, parent, false);
                Holder = new ViewHolder();
                Holder.title = convertView.findViewById(R.id.textView4);
                Holder.date = convertView.findViewById(R.id.textView3);
                Holder.price = convertView.findViewById(R.id.textView5);
                Holder.img = convertView.findViewById(R.id.imageView);

                convertView.setTag(Holder);
            } else {
                Holder = (ViewHolder) convertView.getTag();
            }
            Holder.title.setText(ResultList.get(position).getTitle1().toString());
            String path = ResultList.get(position).getImage1().toString().trim();

            String price1 = ResultList.get(position).getPrice1().toString().trim();
            String date1 = ResultList.get(position).getPdate().toString().trim();

            // A price of "250" is shown as "250 Rs.". An empty price or date clears that view's
            // text, so a recycled row shows nothing of its previous notification.
            if(!price1.isEmpty()){
                Holder.price.setText(price1+" Rs.");
            }else{
                Holder.price.setText("");
            }
            Holder.date.setText(date1);


            // The stored path is relative and appended to the fixed image base URL. Picasso loads
            // it asynchronously into this row's ImageView; with no path the row shows the empty
            // picture slot.
            if(!path.isEmpty()){
                Picasso.with(getActivity())
                            .load("http://www.shop-images.example/SCApp/"+path)
                            .into(Holder.img);
            }else{
                // Cancelling first stops a still-pending load for the row's earlier item from
                // replacing the placeholder later.
                Picasso.with(getActivity()).cancelRequest(Holder.img);
                Holder.img.setImageResource(R.drawable.picture_slot);
            }
            return convertView;
        }
    }
    /**
     * Static, so the holder keeps no reference to the fragment.
     */
    private static class ViewHolder {
        TextView title;
        TextView date;
        TextView price;
        ImageView img;
    }


    // Get All Notifications Function //
    public class GetAllNotificstions extends AsyncTask<Void, Void, AllNotification> {
        private ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Loading...");
            dialog.show();
            super.onPreExecute();
        }
        @Override
        protected AllNotification doInBackground(Void... params) {
            APICall api = new APICall();
            AllNotification result = api.getNotificationList(uid.trim());
            return result;
        }
        @Override
        protected void onPostExecute(AllNotification result) {
            // A null result keeps the current rows, but the adapter is still notified and the
            // dialog still dismissed.
            if (result != null) {

                ResultList.clear();
                // getData replaces the whole list, so a repeated fetch never duplicates rows.
                ResultList.addAll(result.getData());
            }
            adpaterList.notifyDataSetChanged();
            dialog.dismiss();
            super.onPostExecute(result);
        }
    }


}
