/*
 * Lets the user pick one of the shop's groups and returns it to the caller. onCreate reads the
 * stored shop id and starts GetAllGroups, which fetches the groups with getShopGroups into
 * ResultList. ResultAdapter shows each group's name. A tap puts that group's id in the result
 * under RESULT_GCODE with RESULT_OK and finishes, so a caller that started this screen for a
 * result reads the "gid" extra.
 */
package fentazo.in.shopapp;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import fentazo.in.shopapp.API.APICall;
import fentazo.in.shopapp.POJO.AllUser;
import fentazo.in.shopapp.POJO.User;

public class SelectGroupActivity extends ListActivity {

    /**
     * The extra key under which the chosen group id is returned; callers read it through this
     * field.
     */
    public static String RESULT_GCODE = "gid";
    private String groupname;
    private List<User> groupList;

    private String uid,selectedgroup;

    private ArrayList<User> ResultList;
    private ArrayList<String> selectedIDs;

    private ResultAdapter adpaterList;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same shop id key that LoginActivity writes.
        uid = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("UserIDKey", "");
        if(uid != "") {
            new GetAllGroups().execute();
        }

        // The fetch started above delivers its result on the main thread only after onCreate
        // returns, so this list and the adapter exist when it arrives.
        ResultList = new ArrayList<>();
        selectedIDs = new ArrayList<>();
        adpaterList= new ResultAdapter();
        setListAdapter(adpaterList);


        selectedIDs = new ArrayList<>();
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The id is sent back as a trimmed string. Leaving with Back sets no result,
                    // so the caller gets RESULT_CANCELED and no extra.
                    String sgid = ResultList.get(position).getGroup_id().toString().trim();
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra(RESULT_GCODE,sgid);
                    setResult(RESULT_OK,returnIntent);
                    finish();

            }
        });


    }

    //ListView Adapter....//
    public class ResultAdapter extends BaseAdapter {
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
            if (convertView == null) {
                // A row is inflated only when none is recycled, and its name view is cached in the
                // tag.
                convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.item_group_layout, parent, false);
                Holder = new ViewHolder();
                Holder.name = convertView.findViewById(R.id.textView4);

                convertView.setTag(Holder);
            } else {
                Holder = (ViewHolder) convertView.getTag();
            }
            // Every bind overwrites the name, so a recycled row never shows an earlier group.
            Holder.name.setText(ResultList.get(position).getGroup_name().toString());


            return convertView;
        }
    }
    private static class ViewHolder {
        TextView name;

    }


    // Get All Groups Function //
    public class GetAllGroups extends AsyncTask<Void, Void, AllUser> {
        private ProgressDialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected AllUser doInBackground(Void... params) {
            APICall api = new APICall();
            // The groups are requested for the stored shop id.
            AllUser result = api.getShopGroups(uid.trim());
            return result;
        }
        @Override
        protected void onPostExecute(AllUser result) {
            // A null result leaves the list as it was, with no message. This task shows no
            // progress dialog.
            if (result != null) {

                ResultList.clear();
                // The whole list is replaced, so each group appears once per fetch.
                ResultList.addAll(result.getData());
            }
            adpaterList.notifyDataSetChanged();
            super.onPostExecute(result);
        }
    }



}
