/*
 * Lists the student's leave requests and lets the adapter cancel one through the LeaveCanceller
 * callback. The list is fetched when the view is created and again by resetLeaves, which first
 * empties the adapter. resetLeaves runs after a successful cancel here, and the apply tab also
 * calls it after a new leave is sent. mAdapter exists only after onCreateView, so resetLeaves and
 * cancelLeave rely on the view having been built.
 */
package com.seldavio.parents.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.seldavio.parents.R;
import com.seldavio.parents.adapter.LeaveRequestAdapter;
import com.seldavio.parents.base.BaseFragment;
import com.seldavio.parents.base.LeaveCanceller;
import com.seldavio.parents.model.LeaveRequest;
import com.seldavio.parents.service.AppService;
import com.seldavio.parents.service.ServiceLoader;
import com.seldavio.parents.util.DataCallback;
import com.seldavio.parents.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Response;

public class LeaveRequestsTabFragment extends BaseFragment implements LeaveCanceller {
    private LeaveRequestAdapter mAdapter;

    public LeaveRequestsTabFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.leave_requests_fragment, parent, false);
        init(v);
        RecyclerView recyclerView = v.findViewById(R.id.request_list_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The adapter starts empty and receives this fragment as its LeaveCanceller, so it can
        // call cancelLeave.
        mAdapter = new LeaveRequestAdapter(getContext(), recyclerView, new ArrayList<LeaveRequest>(), this);
        recyclerView.setAdapter(mAdapter);
        fetchData(true);
        return v;
    }

    public void resetLeaves(){
        mAdapter.resetItems(new ArrayList<LeaveRequest>());
        fetchData(true);
    }

    /**
     * showProgress is final so the callbacks can read it. Each callback hides the indicator only
     * when this call showed it.
     */
    private void fetchData(final boolean showProgress) {
        Util.getStudentObject(getContext());
        AppService instance = ServiceLoader.createService(AppService.class);
        Call<JsonObject> call = instance.leaves(Util.getAuthorizationKey(getContext()));
        if(showProgress){
            showProgress(true);
        }
        call.enqueue(new DataCallback<JsonObject>(getActivity(), true, true) {
            @Override
            protected void failure(Throwable t) {
                if(showProgress){
                    LeaveRequestsTabFragment.this.showProgress(false);
                }
            }

            @Override
            protected void failure(Response<JsonObject> response) {
                if(showProgress){
                    LeaveRequestsTabFragment.this.showProgress(false);
                }
            }

            @Override
            protected void success(Response<JsonObject> response) {
                if(showProgress){
                    LeaveRequestsTabFragment.this.showProgress(false);
                }
                JsonObject obj = response.body();

                mAdapter.removeItem(null);
                // Rows are added only when the status check passes and the reply has a "leaves"
                // key; otherwise the list stays as the line above left it.
                if(Util.validateResponseStatus(obj, LeaveRequestsTabFragment.this.getContext())){
                    if(Util.validateResponseKey(obj, "leaves")){
                        LeaveRequest[] leaves = Util.convert(Util.json(obj.get("leaves").getAsJsonArray()), LeaveRequest[].class);
                        // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList
                        // before it is handed to the adapter.
                        mAdapter.addItems(new ArrayList<LeaveRequest>(Arrays.asList(leaves)));
                    }
                }
            }
        });
    }


    @Override
    public void cancelLeave(final LeaveRequest leaveRequest) {
        AppService instance = ServiceLoader.createService(AppService.class);
        // Only the request's id identifies the leave to cancel.
        Call<JsonObject> call = instance.leaveCancel(Util.getAuthorizationKey(getContext()), leaveRequest.getId());
        showProgress(true);
        call.enqueue(new DataCallback<JsonObject>(getContext(), true, true) {
            @Override
            protected void failure(Throwable t) {
                LeaveRequestsTabFragment.this.showProgress(false);
            }

            @Override
            protected void failure(Response<JsonObject> response) {
                LeaveRequestsTabFragment.this.showProgress(false);
            }

            @Override
            protected void success(Response<JsonObject> response) {
                LeaveRequestsTabFragment.this.showProgress(false);
                // The reply body is not inspected. Any success clears and reloads the whole list,
                // which shows the progress indicator again until that fetch ends.
                resetLeaves();
            }
        });
    }
}
