/*
 * Collects the details of a working order (short and long text, state, task, plan dates, start and
 * end times, travel time, scaffold link and hour creation) in a fragment and hands them out
 * through the WorkingOrderDetails getters. onCreateView picks one of three start paths from the
 * arguments: a full argument set is restored, a lone plan date is added with defaults, and no
 * arguments gives plain defaults. The inner Views class owns the widgets and refreshes their
 * summaries. Dialog callbacks write into the fragment's fields and then refresh Views. onAttach
 * must run first, because activity and detailsCommunicator are set there and used by the summaries
 * and by done().
 */
package de.velnenia.scaffolding.app.activity.manageworkingorders;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import de.velnenia.scaffolding.R;
import de.velnenia.scaffolding.app.activity.createworkingorder.adapter.TextAdapter;
import de.velnenia.scaffolding.app.activity.createworkingorder.dialog.EditTimesDialog;
import de.velnenia.scaffolding.app.activity.createworkingorder.interfaces.DetailsCommunicator;
import de.velnenia.scaffolding.app.activity.createworkingorder.interfaces.LoadingWorkingOrders;
import de.velnenia.scaffolding.app.activity.editworkingorders.EditWorkingOrdersActivity;
import de.velnenia.scaffolding.app.activity.editworkingorders.interfaces.WorkingOrderDetails;
import de.velnenia.scaffolding.app.controller.manageworkingorder.ManageWorkingOrderControlKt;
import de.velnenia.scaffolding.app.database.WorkingOrderEntry;
import de.velnenia.scaffolding.app.database.WorkingOrderEntryApiState;
import de.velnenia.scaffolding.app.features.scaffold.ScaffoldRepository;
import de.velnenia.scaffolding.app.network.Permission;
import de.velnenia.scaffolding.app.network.PermissionsKt;
import de.velnenia.scaffolding.app.ui.createworkingorder.ModifyWorkingOrderKt;
import de.velnenia.scaffolding.app.ui.manageworkingorder.PickWorkingOrderDetailsFragmentKt;
import de.velnenia.scaffolding.app.utilities.DateKt;
import de.velnenia.scaffolding.app.utilities.DisplayOption;
import de.velnenia.scaffolding.app.utilities.extensions.KoinJava;
import de.velnenia.scaffolding.app.libraries.FixedDividerItemDecoration;
import de.velnenia.scaffolding.databinding.FragmentCreateWorkingOrderBinding;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;

import org.joda.time.DateTime;
import org.koin.androidx.scope.ScopeFragment;

/**
 * Allows the user to fill in the required details for the workingorder.
 */
public class PickWorkingOrderDetailsFragment extends ScopeFragment
        implements LoadingWorkingOrders, WorkingOrderDetails, TimePickerDialog.OnTimeSetListener,
        EditTimesDialog.ChangedTimes {

    /**
     * Bundle keys read by onCreateView, hasFullArguments, restoreArguments and
     * setupLinkToScaffold.
     */
    public static final String FRAME_CONTRACT = "frameContract";
    public static final String PROJECT_NO = "projectNumber";
    public static final String WO_NUMBER = "workOrderNumber";
    public static final String SHORT_TEXT = "shortText";
    public static final String LONG_TEXT = "longText";
    public static final String API_STATE = "state";
    public static final String TASK = "task";
    public static final String PLAN_DATE = "planDate";
    public static final String PLAN_START_TIME = "startTime";
    public static final String PLAN_END_TIME = "endTime";
    public static final String PLAN_TRAVEL_TIME = "travelTime";
    /**
     * Valid only between onCreateView and onDestroyView, which sets it back to null.
     */
    public FragmentCreateWorkingOrderBinding binding;
    /**
     * Created in onCreateView; setupOnClickListeners throws if it is still null.
     */
    public Views views;
    /**
     * Shown by updateTask, which leaves the summary unchanged when this is null.
     */
    public String taskName = "";
    /**
     * Set to true by restoreArguments when the restored text is non-empty, and reset to false by
     * ClickedOld when an old text is picked.
     */
    public boolean isShortTextManuallyEntered = false;
    public boolean isLongTextManuallyEntered = false;
    /**
     * Resolved lazily from the fragment's Koin scope in onAttach.
     */
    public Lazy<ScaffoldRepository> scaffoldRepo;
    /**
     * Set in onAttach and used for resources, dialogs and layout managers, so none of those uses
     * work before the fragment is attached.
     */
    public Activity activity;
    /**
     * Null means no travel time; resetToDefaults sets it to null, and updatePlanTimeSummary then
     * leaves the travel-time label untouched.
     */
    public Double planTravelTime;
    /**
     * Set only when the host implements DetailsCommunicator; setupOldTextPickers reads the old
     * texts from it, so done() expects such a host.
     */
    private DetailsCommunicator detailsCommunicator;
    /**
     * getPlanDates returns this same list, so callers see any dates added or cleared afterwards.
     */
    private List<DateTime> planDates = new ArrayList<>();
    private DateTime planStartTime;
    private DateTime planEndTime;
    /**
     * Replaced on each click of the times row; onTimeSet forwards to it, so it must have been
     * created first.
     */
    private EditTimesDialog editTimesDialog;
    /**
     * Its ordinal indexes R.array.workingOrderStates, and PickedState maps a list position back
     * through values(), so the enum order and the array order must match.
     */
    private WorkingOrderEntryApiState state = WorkingOrderEntryApiState.planned;

    /**
     * Android recreates fragments through a public no-argument constructor.
     */
    public PickWorkingOrderDetailsFragment() {
    }

    /**
     * Shows the link rows only if the frame-contract, project and order keys are all present, the
     * frame-contract flag is true and the user holds adm_scaff_create. The order id joins the two
     * numbers with a dash, so project 1200 and order 7 give "1200-7", which fetchById looks up
     * before the Kotlin helpers fill the row and its click listener.
     */
    private void setupLinkToScaffold(Bundle args) {
        if (args.containsKey(FRAME_CONTRACT) && args.containsKey(WO_NUMBER) && args
                .containsKey(PROJECT_NO) && args.getBoolean(FRAME_CONTRACT)
                && PermissionsKt.can(Permission.adm_scaff_create)) {
            Views.getLinkLayout(views).setVisibility(View.VISIBLE);
            Views.getLinkSubject(views).setVisibility(View.VISIBLE);
            views.textView_linkToScaffoldBody.setVisibility(View.VISIBLE);
            Views.getLinkHeader(views).setVisibility(View.VISIBLE);
            int projectNumber = args.getInt(PROJECT_NO);
            int workOrderNumber = args.getInt(WO_NUMBER);
            String workingOrderId = projectNumber + "-" + workOrderNumber;
            WorkingOrderEntry workingOrder = WorkingOrderEntry.Companion
                    .fetchById(workingOrderId);
            PickWorkingOrderDetailsFragmentKt.setUpLinkedScaffoldRow(this, workingOrder);
            PickWorkingOrderDetailsFragmentKt
                    .setUpLinkToScaffoldLayoutClickListener(this,
                            Views.getLinkLayout(views),
                            views.textView_linkToScaffoldBody,
                            workingOrder);
        }
    }

    /**
     * Only the text rows get listeners here, and those carry no old-text lists.
     */
    public void setupOnClickListeners() {
        if (views == null) {
            throw new RuntimeException(
                    "Attempted to setup OnClickListeners before creating views");
        }
        views.setupOldTextClickListeners();
    }

    /**
     * All seven keys are required; the travel time is optional and is checked separately in
     * restoreArguments.
     */
    private static boolean hasFullArguments(Bundle args) {
        return args.containsKey(SHORT_TEXT) && args.containsKey(LONG_TEXT) && args
                .containsKey(API_STATE) && args.containsKey(TASK) && args
                .containsKey(PLAN_DATE) && args.containsKey(PLAN_START_TIME) && args
                .containsKey(PLAN_END_TIME);
    }

    /**
     * Callback from EditTimesDialog; only the start and end times change, and the travel time is
     * kept.
     */
    @Override
    public void changedTimes(DateTime startTime, DateTime endTime) {
        planStartTime = startTime;
        planEndTime = endTime;
        views.updatePlanTimeSummary();
    }


    /**
     * The cast throws ClassCastException when the context is not an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        scaffoldRepo = KoinJava.inject(ScaffoldRepository.class, getScope());

        if (context instanceof DetailsCommunicator) {
            detailsCommunicator = (DetailsCommunicator) context;
        }
    }

    /**
     * Inflates the layout, builds Views and then chooses a start path from the arguments.
     * setupTask runs on every path.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        binding = FragmentCreateWorkingOrderBinding.inflate(inflater, container, false);
        views = new Views(binding.getRoot());
        final Bundle args = getArguments();
        if (args != null) {
            // Full set: every field is restored from the bundle.
            if (hasFullArguments(args)) {
                views.restoreArguments(args);
            } else if (args.containsKey(PLAN_DATE)) {
                views.addPlanDate((DateTime) args.getSerializable(PLAN_DATE));
            }
            // Runs after both argument paths, so the link row can appear whether the details were
            // restored or not.
            setupLinkToScaffold(args);
        } else {
            // No arguments: the text rows get listeners without old texts, and defaults are
            // applied.
            setupOnClickListeners();
            views.resetToDefaults();
        }
        PickWorkingOrderDetailsFragmentKt.setupTask(this);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * LoadingWorkingOrders callback. initialize swaps in the old-text pickers and calls
     * resetToDefaults, so the start and end times and the travel time go back to their defaults,
     * even after a restore.
     */
    @Override
    public void done() {
        views.initialize();
    }

    /**
     * Read live from the switch, so the value is the toggle's state at the moment of the call.
     */
    @Override
    public boolean getCreateHours() {
        return Views.getCreateHoursSwitch(views).isChecked();
    }

    @Override
    public Boolean getLinkToScaffoldAfterCreation() {
        return Views.getLinkCheckBox(views).isChecked();
    }

    @Override
    public String getLongText() {
        return views.getLongText();
    }

    /**
     * Returns the live list, not a copy.
     */
    @Override
    public List<DateTime> getPlanDates() {
        return planDates;
    }

    @Override
    public DateTime getPlanEndTime() {
        return planEndTime;
    }

    @Override
    public DateTime getPlanStartTime() {
        return planStartTime;
    }

    @Override
    public Double getPlanTravelTime() {
        return planTravelTime;
    }

    @Override
    public String getShortText() {
        return views.getShortText();
    }

    @Override
    public WorkingOrderEntryApiState getState() {
        return state;
    }

    @Override
    public String getTask() {
        return taskName;
    }

    /**
     * The picker's tag is parsed as an integer to tell which time is being set; Integer.valueOf
     * throws NumberFormatException on a non-numeric tag. Seconds are dropped before forwarding.
     */
    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        editTimesDialog.onDialogTimeSet(Integer.valueOf(view.getTag()), hourOfDay, minute);
    }

    /**
     * Tells ClickedOld which manual-entry flag to clear.
     */
    private enum TextType {
        ShortText, LongText
    }

    /**
     * Click listener for the short and long text rows. The dialog itself is built by
     * createPickOldNewDialog, and the two setup methods here prepare the new-text field and the
     * old-text list.
     */
    public class ClickedPickOld implements View.OnClickListener {

        public final int resIdDialogTitle;
        public final int resIdOld;
        public final List<String> oldTexts;
        public final TextView textViewSummary;
        public final TextType type;

        /**
         * Leaves oldTexts null; used by setupOldTextClickListeners before the old texts are
         * loaded.
         */
        ClickedPickOld(TextView textViewSummary,
                int resIdDialogTitle,
                int resIdOld,
                TextType type) {
            this(textViewSummary, null, resIdDialogTitle, resIdOld, type);
        }

        ClickedPickOld(TextView textViewSummary,
                List<String> oldTexts, int resIdDialogTitle, int resIdOld,
                TextType type) {
            this.oldTexts = oldTexts;
            this.resIdDialogTitle = resIdDialogTitle;
            this.resIdOld = resIdOld;
            this.textViewSummary = textViewSummary;
            this.type = type;
        }

        @Override
        public void onClick(View view) {
            ManageWorkingOrderControlKt.createPickOldNewDialog(this, PickWorkingOrderDetailsFragment.this);
        }

        /**
         * Pre-fills the field with the current summary; select-all on focus lets typing replace it
         * in one step.
         */
        public void setupNewTextView(View dialogView,
                TextView textViewSummary) {
            EditText editText = dialogView.findViewById(R.id.editText);
            editText.setText(textViewSummary.getText());
            editText.setSelectAllOnFocus(true);
        }

        /**
         * Lists oldTexts one per row, with dividers. A tap on a row goes to ClickedOld, which
         * writes the chosen text back to textViewSummary and dismisses the dialog.
         */
        public void setupRecyclerView(View dialogView, TextView textViewSummary,
                MaterialDialog dialog) {
            RecyclerView recyclerView = dialogView.findViewById(R.id.recyclerView_old);
            ClickedOld clickedOld = new ClickedOld(textViewSummary, recyclerView, oldTexts,
                    dialog, type);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView
                    .addItemDecoration(new FixedDividerItemDecoration(activity,
                            DividerItemDecoration.VERTICAL));

            TextAdapter adapter = new TextAdapter(
                    oldTexts,
                    R.layout.list_item_dynamic_lines,
                    clickedOld);
            recyclerView.setAdapter(adapter);
        }

    }

    /**
     * Holds the widgets found by id in the inflated layout and keeps their summaries in sync with
     * the fragment's fields. The constructor wires every row except the two text rows, which get
     * listeners later from setupOldTextClickListeners or setupOldTextPickers.
     */
    public final class Views {

        // Text
        private final LinearLayout shortTextLayout;
        private final TextView shortTextSummary;

        private final LinearLayout longTextLayout;
        private final TextView longTextSummary;

        // State
        private final LinearLayout stateLayout;
        private final TextView stateSummary;

        // Task
        public final LinearLayout taskLayout;
        private final TextView taskSummary;

        // PlanDates
        private final RelativeLayout planDateLayout;
        private final TextView planDateSummary;

        // Plan dates time
        private final LinearLayout planDateTimesLayout;
        private final TextView planDateTimesSummary;

        // Plan travel time
        private final LinearLayout planTravelTimeLayout;
        private final TextView planTravelTimeSummary;

        // Link to Scaffold
        private final RelativeLayout linkLayout;
        private final CheckBox linkCheckBox;
        private final TextView linkHeader;
        private final TextView linkSubject;
        public final TextView textView_linkToScaffoldBody;

        // Create hours
        private final RelativeLayout createHoursLayout;
        private final Switch createHoursSwitch;

        /**
         * All lookups finish before any listener is set, because the Kotlin helpers receive the
         * found widgets.
         */
        private Views(View view) {
            shortTextSummary = view.findViewById(R.id.textViewShortTextSummary);
            longTextSummary = view.findViewById(R.id.textViewLongTextSummary);
            stateSummary = view.findViewById(R.id.textViewStateSummary);
            taskSummary = view.findViewById(R.id.textViewTaskSummary);
            planDateSummary = view.findViewById(R.id.textViewPlanDateSummary);
            planDateTimesSummary = view.findViewById(R.id.textViewPLanDateTimesSummary);
            planTravelTimeSummary = view.findViewById(R.id.textViewPlanTravelTimeSummary);
            createHoursSwitch = view.findViewById(R.id.createHours);
            linkCheckBox = view.findViewById(R.id.scaffoldLinkRowCheckBox);
            linkSubject = view.findViewById(R.id.editScaffoldLinkRowSubject);
            textView_linkToScaffoldBody = view.findViewById(R.id.editScaffoldLinkRowBody);
            linkHeader = view.findViewById(R.id.scaffoldLinkHeader);

            taskLayout = view.findViewById(R.id.task);

            shortTextLayout = view.findViewById(R.id.shortText);
            stateLayout = view.findViewById(R.id.state);

            linkLayout = view.findViewById(R.id.scaffoldLinkLayout);
            longTextLayout = view.findViewById(R.id.longtext);

            planDateLayout = view.findViewById(R.id.planDate);
            planDateTimesLayout = view.findViewById(R.id.planDateTimes);
            planTravelTimeLayout = view.findViewById(R.id.planTravelTimeLayout);
            createHoursLayout = view.findViewById(R.id.createHoursLayout);

            stateLayout.setOnClickListener(new ClickedState());
            planDateLayout.setOnClickListener(new ClickedPlanDate());
            planDateTimesLayout.setOnClickListener(new ClickedPlanDateTimes());
            // setupLinkToScaffold later calls another overload of this helper with the body text
            // and the fetched working order.
            PickWorkingOrderDetailsFragmentKt.setUpLinkToScaffoldLayoutClickListener(
                    PickWorkingOrderDetailsFragment.this, linkLayout,
                    linkCheckBox);
            PickWorkingOrderDetailsFragmentKt.setupClickListeners(PickWorkingOrderDetailsFragment.this,
                    planTravelTimeLayout,
                    planTravelTimeSummary);
            PickWorkingOrderDetailsFragmentKt.setupCreateHoursSwitch(PickWorkingOrderDetailsFragment.this,
                    createHoursLayout, createHoursSwitch);
        }

        /**
         * Static accessors that the outer fragment uses to reach these private widgets.
         */
        static CheckBox getLinkCheckBox(Views views) {
            return views.linkCheckBox;
        }

        static Switch getCreateHoursSwitch(Views views) {
            return views.createHoursSwitch;
        }

        static RelativeLayout getLinkLayout(Views views) {
            return views.linkLayout;
        }

        static TextView getLinkHeader(Views views) {
            return views.linkHeader;
        }

        static TextView getLinkSubject(Views views) {
            return views.linkSubject;
        }

        /**
         * Replaces the listeners set by setupOldTextClickListeners with ones that carry the
         * old-text lists from the host.
         */
        private void setupOldTextPickers() {
            final List<String> oldShortTexts = detailsCommunicator.oldShortTexts();
            shortTextLayout
                    .setOnClickListener(
                            new ClickedPickOld(
                                    shortTextSummary,
                                    oldShortTexts,
                                    R.string.shortText,
                                    R.string.selectOldShortText,
                                    TextType.ShortText));

            final List<String> oldLongTexts = detailsCommunicator.oldLongTexts();
            longTextLayout
                    .setOnClickListener(new ClickedPickOld(
                                    longTextSummary,
                                    oldLongTexts,
                                    R.string.longText,
                                    R.string.selectOldLongText,
                                    TextType.LongText));
        }

        /**
         * Restores every field from a full bundle. The state is assigned before updateStateSummary
         * and the task before updateTask, because those methods read the fields.
         */
        void restoreArguments(Bundle args) {
            setupOldTextClickListeners();

            String shortText = args.getString(SHORT_TEXT);

            // Null or "" leaves the flag unchanged, so an empty restored text does not count as
            // manually entered.
            if (shortText != null && !shortText.isEmpty()) {
                isShortTextManuallyEntered = true;
            }

            shortTextSummary.setText(shortText);

            String longText = args.getString(LONG_TEXT);

            if (longText != null && !longText.isEmpty()) {
                isLongTextManuallyEntered = true;
            }

            longTextSummary.setText(longText);

            // Must be a WorkingOrderEntryApiState, because updateStateSummary indexes the state
            // names by its ordinal.
            state = (WorkingOrderEntryApiState) args.getSerializable(API_STATE);
            updateStateSummary();

            taskName = args.getString(TASK);
            updateTask();

            // Read as a server-day string and parsed through DateKt.
            String planDateString = args.getString(PLAN_DATE);
            // Replaces any dates already held in planDates.
            planDates.clear();
            planDates.add(parseServerDay(planDateString));
            updatePlanDate();

            String startString = args.getString(PLAN_START_TIME);
            planStartTime = parseServerTime(startString);

            String endString = args.getString(PLAN_END_TIME);
            planEndTime = parseServerTime(endString);

            // When the key is absent, planTravelTime keeps its current value.
            if (args.containsKey(PLAN_TRAVEL_TIME)) {
                planTravelTime = args.getDouble(PLAN_TRAVEL_TIME);
            }

            updatePlanTimeSummary();
        }

        /**
         * Sets the default working times on today's date. For example, at 13:42:15 the start
         * becomes 07:00:15 and the end 16:00:15, because seconds and milliseconds are kept from
         * now(). The travel time is cleared, and the plan-date summary is refreshed only when at
         * least one date exists.
         */
        void resetToDefaults() {
            updateStateSummary();
            if (!planDates.isEmpty()) {
                updatePlanDate();
            }

            planStartTime = DateTime.now();
            planStartTime = planStartTime.withHourOfDay(7)
                    .withMinuteOfHour(0);
            planEndTime = planStartTime.withHourOfDay(16);

            planTravelTime = null;
            updatePlanTimeSummary();
            updateTask();
        }

        /**
         * setupDefaultTask runs before resetToDefaults, whose updateTask then shows the current
         * taskName.
         */
        public void initialize() {
            setupOldTextPickers();
            ModifyWorkingOrderKt.setupDefaultTask(PickWorkingOrderDetailsFragment.this);
            resetToDefaults();
        }

        /**
         * Appends the date, then applies defaults, which refresh the date summary to show it.
         */
        void addPlanDate(DateTime planDate) {
            setupOldTextClickListeners();
            planDates.add(planDate);
            resetToDefaults();
        }

        /**
         * Entry order must match WorkingOrderEntryApiState's ordinals.
         */
        private String[] getStateNames() {
            return activity.getResources()
                    .getStringArray(R.array.workingOrderStates);
        }

        private DateTime parseServerDay(String dayString) {
            return DateKt.toDate(dayString, DisplayOption.ServerDay);
        }

        private DateTime parseServerTime(String timeString) {
            return DateKt.toDate(timeString, DisplayOption.ServerTime);
        }

        /**
         * Installs text-row listeners that have no old-text lists.
         */
        void setupOldTextClickListeners() {
            shortTextLayout
                    .setOnClickListener(
                            new ClickedPickOld(shortTextSummary,
                                    R.string.shortText,
                                    R.string.selectOldShortText,
                                    TextType.ShortText));

            longTextLayout
                    .setOnClickListener(new ClickedPickOld(longTextSummary,
                            R.string.longText,
                            R.string.selectOldLongText,
                            TextType.LongText));
        }

        /**
         * Formats the state's name into the placeholder string; for example, ordinal 0 selects the
         * first entry of the array.
         */
        void updateStateSummary() {
            String[] stateStrings = getStateNames();
            String stateString = stateStrings[state.ordinal()];
            String isState = activity.getString(R.string.workingOrderIsPlaceholder, stateString);
            stateSummary.setText(isState);
        }

        /**
         * Start and end are shown as hours and minutes. Travel time is concatenated using Double's
         * toString, so 2.0 shows as "2.0" followed by the hour abbreviation.
         */
        @SuppressLint("SetTextI18n")
        void updatePlanTimeSummary() {
            String fromTime = DateKt.getHourMinutes(planStartTime);
            String toTime = DateKt.getHourMinutes(planEndTime);
            String planDateTimes = activity.getString(
                    R.string.plannedFromTo,
                    fromTime,
                    toTime);

            planDateTimesSummary.setText(planDateTimes);

            if (planTravelTime != null) {
                String labelTravelTime = planTravelTime
                        + activity.getString(R.string.hourAbbreviation);
                planTravelTimeSummary.setText(labelTravelTime);
            }
        }

        /**
         * One date shows "1 - " plus a readable date; any other count shows only the number, so
         * three dates give "3" and none gives "0".
         */
        public void updatePlanDate() {
            int numberOfPlanDates = planDates.size();
            if (numberOfPlanDates == 1) {
                final DateTime planDate = planDates.get(0);
                final String planDateText = DateKt.toHumanReadable(planDate, true, false);
                String planDateTextWithNumber = numberOfPlanDates + " - " + planDateText;
                planDateSummary.setText(planDateTextWithNumber);
            } else {
                planDateSummary.setText("" + numberOfPlanDates);
            }
        }

        public void updateTask() {
            if (taskName != null) {
                taskSummary.setText(taskName);
            }
        }

        /**
         * Returns whatever the summary shows, whether it was typed, picked from old texts or
         * restored.
         */
        public String getLongText() {
            return longTextSummary.getText().toString();
        }

        public String getShortText() {
            return shortTextSummary.getText().toString();
        }

        public void setLongText(CharSequence text) {
            longTextSummary.setText(text);
        }

        public void setShortText(CharSequence text) {
            shortTextSummary.setText(text);
        }
    }

    /**
     * List position i maps to the enum value with the same index.
     */
    private final class PickedState implements MaterialDialog.ListCallback {
        @Override
        public void onSelection(MaterialDialog dialog, View itemView, int i, CharSequence text) {
            state = WorkingOrderEntryApiState.values()[i];
            views.updateStateSummary();
        }
    }

    /**
     * Offers the states from the same array that updateStateSummary uses.
     */
    private final class ClickedState implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            new MaterialDialog.Builder(activity)
                    .title(R.string.workingOrderIs)
                    .items(R.array.workingOrderStates)
                    .itemsCallback(new PickedState())
                    .show();
        }
    }

    /**
     * Inside EditWorkingOrdersActivity a date picker opens; any other host gets the preplanning
     * list.
     */
    private final class ClickedPlanDate implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (activity instanceof EditWorkingOrdersActivity) {
                PickWorkingOrderDetailsFragmentKt.displayDatePicker(PickWorkingOrderDetailsFragment.this);
            } else {
                PickWorkingOrderDetailsFragmentKt.displayDatePreplanningList(PickWorkingOrderDetailsFragment.this);
            }
        }
    }

    /**
     * A new dialog is built on each click from the current times and stored so that onTimeSet can
     * reach it.
     */
    private final class ClickedPlanDateTimes implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Opens the dialog for editing the planned start and end time
            editTimesDialog = new EditTimesDialog(
                    PickWorkingOrderDetailsFragment.this,
                    activity,
                    planStartTime,
                    planEndTime);
            editTimesDialog.start();
        }
    }

    /**
     * Handles a tap on an old-text row: it looks up the text by adapter position, writes it to the
     * summary and closes the dialog.
     */
    private final class ClickedOld implements View.OnClickListener {

        private final TextView textView;
        private final RecyclerView recyclerView;
        private final List<String> oldTexts;
        private final DialogInterface dialog;
        private final TextType type;

        ClickedOld(TextView textView, RecyclerView recyclerView,
                List<String> oldTexts,
                DialogInterface dialog,
                TextType type) {
            this.textView = textView;
            this.recyclerView = recyclerView;
            this.oldTexts = oldTexts;
            this.dialog = dialog;
            this.type = type;
        }

        @Override
        public void onClick(View view) {
            final int itemPosition =
                    recyclerView.getChildAdapterPosition(view);
            CharSequence selectedText = oldTexts.get(itemPosition);

            // Picking an old text clears the manual-entry flag for that type; a null type clears
            // neither flag.
            if (type != null) {
                if (type == TextType.ShortText) {
                    isShortTextManuallyEntered = false;
                } else {
                    isLongTextManuallyEntered = false;
                }

            }
            textView.setText(selectedText);
            dialog.dismiss();
        }
    }
}
