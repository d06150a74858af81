/*
 * Lists the coach's players from the local database for one challenge, passed in as MasterModel,
 * and narrows the list by age group and by name search. allPlayers holds every stored player and
 * filteredPlayers the age-group subset; the name search filters filteredPlayers and hands the
 * result to PlayerAdapter. Clicks play a pop animation and act when it ends. When
 * AddPlayerActivity returns a MESSAGE extra, the activity calls the GoOffline endpoint, stores the
 * returned challenges and reloads players and age groups from the database.
 */
package com.tortatec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.tortatec.R;
import com.tortatec.UserSession;
import com.tortatec.adapter.PlayerAdapter;
import com.tortatec.database.AppDatabase;
import com.tortatec.api.ApiClient;
import com.tortatec.api.ApiResponse;
import com.tortatec.api.ResponseCallback;
import com.tortatec.model.AgeGroup;
import com.tortatec.model.MasterModel;
import com.tortatec.model.Player;
import com.tortatec.util.AppUtils;
import com.tortatec.util.StringUtils;
import com.tortatec.widgets.CustomEditText;
import com.tortatec.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectPlayerActivity extends AppCompatActivity implements
        View.OnClickListener,
        ResponseCallback {

    private Activity activity = SelectPlayerActivity.this;

    private AppCompatDialog loadingDialog;
    private Animation popupAnimation;
    private PlayerAdapter playerAdapter;
    private LinearLayout searchLayout;
    private CustomEditText searchEditText;
    private ImageButton clearButton;
    /**
     * The age-group subset of allPlayers that the name search works from.
     */
    private List<Player> filteredPlayers = new ArrayList<>();
    /**
     * Every player read from the database, replaced in place by loadPlayers only when the database
     * returns at least one player.
     */
    private List<Player> allPlayers = new ArrayList<>();
    /**
     * Challenge from the intent; its id selects the age groups and its name is shown in the
     * header.
     */
    private MasterModel masterModel = null;
    private AgeGroup selectedAgeGroup = null;

    /**
     * An age group matches only when the player's age group text equals getLabel() exactly,
     * including case.
     */
    private void filterByAgeGroup(AgeGroup ageGroup) {
        // Rebuilds filteredPlayers from allPlayers and shows it without applying the current
        // search text. A null group makes filteredPlayers refer to the allPlayers list itself.
        filteredPlayers.clear();
        if (ageGroup != null) {
            for (Player player : allPlayers) {
                if (player.getAgeGroup().equals(ageGroup.getLabel())) {
                    filteredPlayers.add(player);
                }
            }
        } else {
            filteredPlayers = allPlayers;
        }

        playerAdapter.setPlayers(filteredPlayers);
    }

    /**
     * Case-insensitive substring match within filteredPlayers, so any age-group filter still
     * applies. Example: "ann" matches "Joanna". Blank text shows all of filteredPlayers.
     */
    private void filterByName(String text) {
        List<Player> filteredList = new ArrayList<>();
        if (StringUtils.isNotEmpty(text)) {
            for (Player player : filteredPlayers) {
                if (player.getName().toLowerCase(Locale.getDefault()).contains(text.toLowerCase())) {
                    filteredList.add(player);
                }
            }
        } else {
            filteredList = filteredPlayers;
        }

        playerAdapter.setPlayers(filteredList);
    }

    /**
     * Only a non-empty result replaces both lists; a null or empty result leaves the current lists
     * and display alone. The age-group spinner is rebuilt either way.
     */
    private void loadPlayers() {
        AppDatabase database = new AppDatabase(this).open();
        List<Player> players = database.getPlayers();
        if (players != null && players.size() > 0) {
            allPlayers.clear();
            filteredPlayers.clear();

            allPlayers.addAll(players);
            filteredPlayers.addAll(allPlayers);

            // In onCreate this runs before setupViews, when the adapter does not exist yet. The
            // adapter gets the new players through the search text's filter.
            if (playerAdapter != null) {
                filterByName(searchEditText.getText().toString().trim());
            }
        }

        setupAgeGroupSpinner();
    }

    private void setupToolbar() {
        // Action Bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Text View
        TextView titleText = (TextView) findViewById(R.id.txtToolbarTitle);
        UserSession session = new UserSession();
        titleText.setText(session.getClubName());
    }

    private void setupViews() {
        // Back Button
        findViewById(R.id.ibBack).setOnClickListener(this);

        // Add Button
        findViewById(R.id.ibAdd).setOnClickListener(this);

        // Search Button
        findViewById(R.id.frameSearch).setOnClickListener(this);

        // Edit Button
        findViewById(R.id.ibChallengesEdit).setOnClickListener(this);

        // Challenge Name
        CustomTextView challengeText = (CustomTextView) findViewById(R.id.tvChallenges);
        // Without a MasterModel extra the challenge label keeps its layout text.
        if (masterModel != null) {
            challengeText.setText(masterModel.getName());
        }

        searchLayout = (LinearLayout) findViewById(R.id.linearSearch);
        searchLayout.setOnClickListener(this);
        clearButton = (ImageButton) findViewById(R.id.ibClear);
        clearButton.setOnClickListener(this);

        // Search Players
        searchEditText = (CustomEditText) findViewById(R.id.etSearch);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button appears only while the trimmed search text is non-empty.
                if (s.toString().trim().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);

                } else {
                    clearButton.setVisibility(View.GONE);
                }

                filterByName(s.toString().trim());
            }
        });

        // Recycler View
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rvChallenges);
        // The adapter starts on allPlayers; the filters later give it other lists through
        // setPlayers.
        playerAdapter = new PlayerAdapter(activity, allPlayers, masterModel);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(playerAdapter);
    }

    /**
     * Loads the challenge's age groups and puts a prompt entry with id -1 at index 0, so spinner
     * position n is ageGroups index n. With no age groups no adapter is set, but the listener is
     * still attached. Needs masterModel, whose id selects the groups.
     */
    private void setupAgeGroupSpinner() {
        AppDatabase database = new AppDatabase(this).open();
        final List<AgeGroup> ageGroups = database.getAgeGroupsByChallenge(masterModel.getId());

        AppCompatSpinner spinner = (AppCompatSpinner) findViewById(R.id.spinnerSelectAgeGroup);
        spinner.setDropDownWidth(spinner.getLayoutParams().width);

        if (ageGroups != null && ageGroups.size() > 0) {
            AgeGroup ageGroup = new AgeGroup();
            ageGroup.setLabel("Select Age Group");
            ageGroup.setAgeGroupId(-1);
            ageGroups.add(0, ageGroup);
            AgeGroupSpinnerAdapter adapter = new AgeGroupSpinnerAdapter(SelectPlayerActivity.this, R.layout.item_spinner, ageGroups);
            spinner.setAdapter(adapter);
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt: picking it only clears selectedAgeGroup and leaves
                // filteredPlayers and the shown list as they were. Other positions call
                // filterByAgeGroup, which needs the playerAdapter made in setupViews.
                if (position == 0) {
                    selectedAgeGroup = null;

                } else {
                    if (ageGroups != null) {
                        selectedAgeGroup = ageGroups.get(position);
                        filterByAgeGroup(selectedAgeGroup);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private class SelectPlayerAnimationListener implements Animation.AnimationListener {

        private int viewId;

        SelectPlayerAnimationListener(int id) {
            viewId = id;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Back and the challenge edit button both just close this screen.
            switch (viewId) {
                case R.id.ibBack:
                case R.id.ibChallengesEdit:
                    onBackPressed();
                    break;

                case R.id.frameSearch:
                    // Each tap on the search frame toggles the search bar.
                    searchLayout.setVisibility(searchLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    break;

                case R.id.ibClear:
                    // Emptying the text fires the TextWatcher, which hides this button and shows
                    // all of filteredPlayers again.
                    searchEditText.setText("");
                    break;

                case R.id.ibAdd:
                    // Request code 1 is matched in onActivityResult.
                    startActivityForResult(new Intent(activity, AddPlayerActivity.class), 1);
                    AppUtils.applySlideLeftTransition(activity);
                    break;

                default:
            }
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Spinner adapter over the same ageGroups list, prompt included at index 0. Both row views
     * reuse the recycled view and keep its text view in a SpinnerItemHolder stored as the tag.
     */
    @SuppressLint("SetTextI18n")
    private class AgeGroupSpinnerAdapter extends ArrayAdapter {

        private List<AgeGroup> ageGroups;

        AgeGroupSpinnerAdapter(Context context, int resource, List<AgeGroup> objects) {
            super(context, resource, objects);
            ageGroups = objects;
        }

        public AgeGroup getAgeGroup(int position) {
            return ageGroups.get(position);
        }

        @Override
        public int getCount() {
            return ageGroups.size();
        }

        @Override
        @SuppressLint("InflateParams")
        public View getDropDownView(int position, View v, ViewGroup parent) {
            SpinnerItemHolder holder;
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) SelectPlayerActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.item_spinner, null);

                holder = new SpinnerItemHolder();
                holder.nameView = (CustomTextView) v.findViewById(R.id.txtName);

                v.setTag(holder);
            } else {
                holder = (SpinnerItemHolder) v.getTag();
            }

            // In the open drop-down the prompt row's text is hidden, and each real group reads as
            // its label plus " age group", so U10 reads "U10 age group".
            holder.nameView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            holder.nameView.setText(ageGroups.get(position).getLabel() + " age group");

            return v;
        }

        /**
         * Returns the AgeGroup itself rather than ArrayAdapter's stored item.
         */
        @Override
        public Object getItem(int position) {
            return getAgeGroup(position);
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(int position, View v, ViewGroup parent) {
            SpinnerItemHolder holder;
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) SelectPlayerActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.item_spinner, null);

                holder = new SpinnerItemHolder();
                holder.nameView = (CustomTextView) v.findViewById(R.id.txtName);

                v.setTag(holder);
            } else {
                holder = (SpinnerItemHolder) v.getTag();
            }

            // The closed spinner shows the prompt label as it is and real groups with the " age
            // group" suffix.
            holder.nameView.setText(position == 0 ? ageGroups.get(position).getLabel() : ageGroups.get(position).getLabel() + " age group");

            return v;
        }

        private class SpinnerItemHolder {
            CustomTextView nameView;
        }
    }

    /**
     * Calls the GoOffline endpoint for the session's coach with request code 1; onResponse then
     * stores the returned challenges and reloads from the database.
     */
    private void goOffline() {
        if (AppUtils.isNetworkAvailable(activity)) {
            AppUtils.showDialog(activity, loadingDialog);
            RequestParams params = new RequestParams();
            UserSession session = new UserSession();
            new ApiClient(activity, this).getWithToken(1, "https://coachapp.example/Api/GoOffline/" + session.getCoachId(), params);

        } else {
            AppUtils.showInternetErrorToast();
        }
    }

    @Override
    public void onResponse(ApiResponse response, int requestCode) {
        AppUtils.dismissDialog(activity, loadingDialog);
        if (response != null) {
            // Unsuccessful responses show nothing; only a null response shows a toast.
            if (response.success) {
                if (requestCode == 1) {
                    // Players are reloaded only when saveChallenges reports success.
                    if (response.saveChallenges()) {
                        loadPlayers();
                    }
                }
            }
        } else {
            AppUtils.showNetworkErrorToast();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is read before dispatch, so only an EditText focused as the touch began loses
        // focus, and the keyboard hides when the finger lifts outside it.
        View v = getCurrentFocus();
        boolean ret = false;
        try {
            ret = super.dispatchTouchEvent(ev);
            if (v instanceof EditText) {
                View w = getCurrentFocus();
                int[] scrCoords = new int[2];
                if (w != null) {
                    w.getLocationOnScreen(scrCoords);
                    // The raw screen point is converted to the focused view's parent coordinates
                    // so it can be checked against the view's edges.
                    float x = ev.getRawX() + w.getLeft() - scrCoords[0];
                    float y = ev.getRawY() + w.getTop() - scrCoords[1];

                    if (ev.getAction() == MotionEvent.ACTION_UP
                            && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                        AppUtils.hideKeyboard(activity);
                        v.clearFocus();
                    }
                }
            }

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 here is the AddPlayerActivity launch, a separate numbering from the API
        // request codes.
        if (requestCode == 1 && data != null && data.hasExtra("MESSAGE")) {
            goOffline();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        AppUtils.applySlideRightTransition(activity);
    }

    @Override
    public void onClick(View view) {
        // One Animation is shared by all buttons; the listener is swapped on each click so the end
        // callback knows which view was tapped.
        popupAnimation.setAnimationListener(new SelectPlayerAnimationListener(view.getId()));
        view.startAnimation(popupAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_player);

        // Loading dialog
        loadingDialog = AppUtils.createProgressDialog(activity);

        // Animation
        popupAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.popup_view);

        // Intent Data
        if (getIntent().hasExtra("MasterModel")) {
            masterModel = getIntent().getParcelableExtra("MasterModel");
        }

        // Runs before setupViews, so the adapter does not exist yet and the lists are filled
        // directly; setupViews then builds the adapter on allPlayers.
        loadPlayers();

        setupToolbar();
        setupViews();
    }
}
