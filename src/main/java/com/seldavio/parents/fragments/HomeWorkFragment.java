/*
 * Fills a single-column RecyclerView with homework, first from the array saved on the device and
 * then from the server. Every onResume runs callApi. callApi draws the saved array and then, when
 * online and attached, calls getHomework. A reply with a non-empty "homeworks" array is saved
 * under the same key and drawn again through addToHomeWorkRecycler. addToHomeWorkRecycler rebuilds
 * the adapter from the entry dated today.
 */
package com.seldavio.parents.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.HomeworkListAdapter;
import com.seldavio.parents.base.BaseFragment;
import com.seldavio.parents.model.Homework;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Shows today's homework from the homework list. A cached copy stored under the key "homework"
 * is shown first, then replaced from the server on every resume.
 */
public class HomeWorkFragment extends BaseFragment {
    private OnFragmentInteractionListener mListener;
    private View view;
    private HomeworkListAdapter mAdapter;
    private RecyclerView recyclerView;
    private RelativeLayout relativeLayout;
    /**
     * Set to "success" after each draw, and to "failed" when reading the server reply throws.
     */
    String status = "";

    /**
     * Refilled with every entry passed to addToHomeWorkRecycler, while the adapter itself receives
     * only the JSON string of today's entry.
     */
    List<Homework> items = new ArrayList<>();
    public HomeWorkFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_homework, container, false);
        relativeLayout = view.findViewById(R.id.linearLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        // A grid with one column lays the rows out as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.setHasFixedSize(true);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // mListener is taken from the host activity again, as in onAttach; a host without the
            // interface would already have been rejected there with a RuntimeException.
            mListener = (OnFragmentInteractionListener)getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that lacks OnFragmentInteractionListener throws, so this fragment
        // works only inside a host that implements it.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on each resume, not only on creation, refreshes the list whenever the screen
        // returns to the front.
        callApi();
    }

    public void callApi(){
        // readObject falls back to null when nothing is saved yet. The array is turned back into
        // JSON text and parsed as Homework[], and the guard below skips drawing on a null or empty
        // result.
        String lastStored = Util.json(Util.readObject(JsonArray.class, getContext(), "homework", null));
        Homework[] homeworks = Util.convert(lastStored, Homework[].class);
        if(homeworks != null && homeworks.length > 0){
            addToHomeWorkRecycler(homeworks);
        }
        // The snackbar appears both when offline and when the fragment is no longer attached;
        // either way any cached list stays on screen.
        if(isConnectedToInternet() && isAdded()){
            getHomework();
        }else{
            Snackbar.make(relativeLayout, "No Internet Connection", Snackbar.LENGTH_LONG).show();
        }
    }

    public void getHomework(){
        AppService instance = ServiceLoader.createService(AppService.class);
        Call<JsonObject> call = instance.homework(Util.getAuthorizationKey(getContext()));
        call.enqueue(new DataCallback<JsonObject>(getContext(), true, false) {
            @Override
            protected void success(Response<JsonObject> response) {
                JsonObject obj = response.body();
                if(obj == null || obj.isJsonNull()) return;
                try{
                    // The list is hidden while the reply is read and shown again only by
                    // addToHomeWorkRecycler, so an empty array leaves it hidden. A missing
                    // "homeworks" key makes get return null, and the call on it throws into the
                    // catch below.
                    recyclerView.setVisibility(View.GONE);
                    String json = Util.json(obj.get("homeworks").getAsJsonArray());
                    JsonArray jsonArray = Util.convert(json, JsonArray.class);
                    if(jsonArray != null && !jsonArray.isJsonNull() && jsonArray.size() > 0){
                        // Only a non-empty array replaces the saved copy, so an empty reply keeps
                        // the last saved list for the next resume.
                        Util.writeObject(HomeWorkFragment.this.getActivity(), "homework", jsonArray);
                        json = Util.json(obj.get("homeworks").getAsJsonArray());
                        Homework[] list = Util.convert(json, Homework[].class);
                        addToHomeWorkRecycler(list);
                    }
                }catch(Exception er){
                    Log.e("Exception", er.getMessage());
                    status = "failed";
                }
            }

            @Override
            protected void failure(Response<JsonObject> response) {

            }

            @Override
            protected void failure(Throwable t) {
            }
        });
    }

    public void addToHomeWorkRecycler(Homework[] list){
        // Each call starts over: items is emptied and a new adapter replaces the previous one.
        items.clear();
        // The list shows today's entry, as HomeworkActivity does after a load; a day without one
        // gets "{}", an empty list.
        String json = "{}";
        String today = Util.formatDate(Calendar.getInstance().getTime(), "yyyy-MM-dd");
        for(Homework homework : list){
            items.add(homework);
            // Dates are compared as yyyy-MM-dd text. When several entries carry today's date, the
            // last one in the array wins, because the loop keeps overwriting json.
            if(today.equalsIgnoreCase(homework.getHomework_date())){
                json = homework.getHomework_json();
            }
        }
        mAdapter = new HomeworkListAdapter(getActivity(), json);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setVisibility(View.VISIBLE);
        status = "success";
    }
}
