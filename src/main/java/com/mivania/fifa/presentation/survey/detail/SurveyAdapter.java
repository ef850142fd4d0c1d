/*
 * Renders one survey as a RecyclerView list: a header row with title, description and an
 * open/anonymous toggle, one row per question, and a closing footer row when answering is allowed.
 * Question rows come in single-choice, multiple-choice and free-text kinds. Choice rows reuse a
 * pool of generated TextViews tagged with their question and answer ids, and clicks on them update
 * the shared answer map and trigger a full rebind so highlights follow. Free-text edits write into
 * the same map through a position-aware text watcher. The caller supplies everything through
 * updateContent and reads results back with getAnswers and isAnonymous.
 */
package com.mivania.fifa.presentation.survey.detail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.survey.Answer;
import com.mivania.fifa.data.api.response_entity.survey.Question;
import com.mivania.fifa.data.api.response_entity.survey.Survey;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SurveyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Question rows use Question.questionType directly as the view type, so these values must
     * match what the survey data carries; HEADER and FOOTER are chosen by position only.
     */
    private static final int SINGLE = 1;
    private static final int MULTIPLE = 2;
    private static final int INPUT = 3;
    public static final int FOOTER = 4;
    public static final int HEADER = 5;

    private static final int RED = Color.parseColor("#a80008");
    private static final int BLACK = Color.parseColor("#000000");
    private static final int SELECT_COLOR = Color.parseColor("#c0b27f");

    private List<Question> mItems;
    /**
     * Keyed by question id, with a String answer id for single choice, trimmed String text for
     * input and a List<String> of answer ids for multiple choice. updateContent stores the
     * caller's map reference itself, so every edit here shows through the caller's reference too.
     */
    private Map<String, Object> mAnswers;
    private Drawable mSelectDrawable;
    private RecyclerViewListener mListener;
    /**
     * When false, the footer row is not counted, new text-input holders are built read-only and
     * choice views get no click listener.
     */
    private boolean mIsEditable;
    private boolean mIsAnonymous;
    /**
     * Decides whether the header's open/anonymous selector is shown at all.
     */
    private boolean mIsStateEditable;
    private Survey mSurvey;

    public SurveyAdapter(Context context, RecyclerViewListener listener) {
        mListener = listener;
        mItems = new ArrayList<>();

        mSelectDrawable = context.getResources().getDrawable(R.drawable.ic_done);
        mSelectDrawable.setColorFilter(new PorterDuffColorFilter(RED, PorterDuff.Mode.SRC_ATOP));
    }

    /**
     * Replaces the question list and every flag at once, then rebinds all rows. setHeader
     * dereferences mSurvey, so the header row can only be bound after this has supplied a survey.
     */
    public void updateContent(Survey survey, List<Question> items, Map<String, Object> answerMap,
                              boolean isEditable, boolean isAnonymous, boolean isStateEditable) {
        mItems.clear();
        mItems.addAll(items);
        mAnswers = answerMap;
        mIsEditable = isEditable;
        mIsAnonymous = isAnonymous;
        mIsStateEditable = isStateEditable;
        mSurvey = survey;
        notifyDataSetChanged();
    }

    public Map<String, Object> getAnswers() {
        return mAnswers;
    }

    public boolean isAnonymous() {
        return mIsAnonymous;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == SINGLE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_single_choice, viewGroup, false);
            return new SingleChoiceVH(view);
        } else if (viewType == MULTIPLE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_multiple_choice, viewGroup, false);
            return new MultipleChoiceVH(view);
        } else if (viewType == INPUT) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_edit_text, viewGroup, false);
            if (mIsEditable) {
                return new InputVH(view, new InputVH.ITextWatcher() {
                    @Override
                    public void beforeTextChanged(int position, CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(int position, CharSequence charSequence, int i, int i1, int i2) {
                        // The adapter position counts the header row, so the question index is one
                        // less: the first question sits at position 1 and maps to mItems index 0.
                        // Text is stored trimmed, so "  yes " becomes "yes".
                        mAnswers.put(mItems.get(position - 1).id, charSequence.toString().trim());
                    }

                    @Override
                    public void afterTextChanged(int position, Editable editable) {

                    }
                });
            } else {
                return new InputVH(view, null);
            }
        } else if (viewType == HEADER) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_survey_header, viewGroup, false);
            return new HeaderVH(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_survey_footer, viewGroup, false);
            return new FooterVH(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Question setters receive position - 1 because row 0 is the header.
        int type = getItemViewType(position);
        if (type == HEADER) {
            setHeader((HeaderVH) viewHolder);
        } else if (type == SINGLE) {
            setSingle((SingleChoiceVH) viewHolder, position - 1);
        } else if (type == MULTIPLE) {
            setMultiple((MultipleChoiceVH) viewHolder, position - 1);
        } else if (type == INPUT) {
            setInput((InputVH) viewHolder, position - 1);
        } else {
            setFooter((FooterVH) viewHolder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With three questions, position 0 is the header, positions 1 to 3 are questions at
        // indices 0 to 2, and position 4 is the footer, which exists only in editable mode per
        // getItemCount.
        if (position == 0) {
            return HEADER;
        } else if (position == mItems.size() + 1) {
            return FOOTER;
        } else {
            return mItems.get(position - 1).questionType;
        }
    }

    @Override
    public int getItemCount() {
        // Header plus questions, plus the footer only when editable: 3 questions give 5 rows when
        // editable and 4 otherwise.
        return mItems.size() + 1 + (mIsEditable ? 1 : 0);
    }

    @Override
    public void onClick(View view) {
        LogManager.printLog(SurveyAdapter.class.getSimpleName(), "onClick", true);
        // The tag is the {questionId, answerId} pair set by setSingle or setMultiple; views
        // without such a pair are ignored.
        String[] tags = (String[]) view.getTag();
        if (tags != null && tags.length >= 2) {
            String questionId = tags[0];
            String answerId = tags[1];

            Question question = null;
            // Linear search by id, since the click carries only the question id, not its row.
            for (Question item : mItems) {
                if (item.id.equals(questionId)) {
                    question = item;
                    break;
                }
            }

            if (question == null) {
                return;
            }

            // Multiple choice toggles membership in the list, creating and storing the list the
            // first time. Single choice overwrites the previous answer id, and text questions are
            // never reached through clicks.
            if (question.questionType == MULTIPLE) {
                List<String> answers = (List<String>) mAnswers.get(question.id);
                if (answers == null) {
                    answers = new ArrayList<>();
                    mAnswers.put(question.id, answers);
                }

                if (answers.contains(answerId)) {
                    answers.remove(answerId);
                } else {
                    answers.add(answerId);
                }
            } else if (question.questionType == SINGLE) {
                String oldAnswerId = (String) mAnswers.get(question.id);

                mAnswers.put(question.id, answerId);
            }

            // Rebinding every row recolours the options to match the updated map.
            notifyDataSetChanged();
        }
    }

    private void setHeader(HeaderVH holder) {
        holder.title.setText(mSurvey.title);
        holder.description.setText(mSurvey.description);
        // The selector container shows only when the state is editable, and its two buttons are
        // enabled only when both mIsEditable and mIsStateEditable are true.
        holder.container.setVisibility(mIsStateEditable ? View.VISIBLE : View.GONE);

        if (!mIsEditable) {
            holder.anonym.setEnabled(false);
            holder.open.setEnabled(false);
        } else {
            holder.anonym.setEnabled(mIsStateEditable);
            holder.open.setEnabled(mIsStateEditable);
        }

        // Toggling only flips mIsAnonymous and swaps the highlight in place with no rebind; the
        // choice is read back through isAnonymous().
        holder.open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsAnonymous = false;
                holder.open.setBackgroundColor(SELECT_COLOR);
                // A colour value of 0 is fully transparent, which clears the highlight.
                holder.anonym.setBackgroundColor(0);
            }
        });

        holder.anonym.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsAnonymous = true;
                holder.anonym.setBackgroundColor(SELECT_COLOR);
                holder.open.setBackgroundColor(0);
            }
        });

        // Restores the highlight from mIsAnonymous on every rebind, such as the one an option
        // click triggers through notifyDataSetChanged.
        if (mIsAnonymous) {
            holder.anonym.setBackgroundColor(SELECT_COLOR);
            holder.open.setBackgroundColor(0);
        } else {
            holder.open.setBackgroundColor(SELECT_COLOR);
            holder.anonym.setBackgroundColor(0);
        }

    }

    private void setFooter(FooterVH holder) {
        holder.init(mListener);
    }

    private void setInput(InputVH holder, int position) {
        Question question = mItems.get(position);
        String text = (String) mAnswers.get(question.id);
        // A missing or empty entry shows as an empty field.
        text = TextUtils.isEmpty(text) ? "" : text;

        holder.title.setText(question.question);
        holder.input.setText(text);
    }

    private void setMultiple(MultipleChoiceVH holder, int position) {
        Question question = mItems.get(position);
        int count = question.answers.size();
        // The row layout keeps two fixed children ahead of the option views, so option i sits at
        // child index i + 2.
        int childCount = holder.container.getChildCount() - 2;

        if (childCount > count) {  // убираем лишние вью вариантов ответа
            // Each pass removes the view at index count + 2, the first surplus one; with 5 option
            // views and 3 answers, two removals at index 5 leave exactly 3.
            for (int i = count; i < childCount; i++) {
                holder.container.removeViewAt(count + 2);
            }
        }

        // Missing option views are appended with a 50dp height and a 10dp top margin. Their text,
        // tag and colours are set in the loop below, so new and recycled views end up alike.
        if (childCount < count) {
            for (int i = childCount; i < count; i++) {
                TextView view = new TextView(holder.container.getContext());
                view.setBackgroundResource(R.drawable.selector_light_gray);
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                view.setTextAppearance(holder.container.getContext(), R.style.WhitneyRegular);
                view.setPadding(dpToPx(15), dpToPx(15), dpToPx(15), dpToPx(15));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, dpToPx(50));
                params.topMargin = dpToPx(10);

                holder.container.addView(view, params);
            }
        }

        // Binding stores an empty list for an unanswered question, so every bound multiple-choice
        // question has a list entry in the map.
        List<String> answerList = (List<String>) mAnswers.get(question.id);
        if (answerList == null) {
            answerList = new ArrayList<>();
            mAnswers.put(question.id, answerList);
        }

        for (int i = 2; i < count + 2; i++) {
            TextView childView = (TextView) holder.container.getChildAt(i);
            // The tag carries both ids, so the shared onClick can find the question and answer
            // without knowing the row.
            childView.setTag(new String[]{question.id, question.answers.get(i - 2).id});
            if (mIsEditable) {
                holder.container.getChildAt(i).setOnClickListener(this);
            }
            Answer answer = question.answers.get(i - 2);
            childView.setText(answer.answer);
            // Selected options get white text on the red selector, and all others get the light
            // grey background with black text, which also resets state left on a recycled view.
            if (answerList.contains(answer.id)) {
                childView.setTextColor(Color.WHITE);
                childView.setBackgroundResource(R.drawable.selector_btn_red);
            } else {
                childView.setBackgroundResource(R.drawable.selector_light_gray);
                childView.setTextColor(BLACK);
            }
        }

        holder.title.setText(question.question);
    }

    private void setSingle(SingleChoiceVH holder, int position) {
        Question question = mItems.get(position);
        int count = question.answers.size();
        // Single-choice rows keep one fixed child ahead of the options, so option i sits at child
        // index i + 1.
        int childCount = holder.container.getChildCount() - 1;

        if (childCount > count) {  // убираем лишние вью вариантов ответа
            for (int i = count; i < childCount; i++) {
                // Each pass removes index count + 1; with 4 option views and 2 answers, index 3 is
                // removed twice.
                holder.container.removeViewAt(count + 1);
            }
        }

        if (childCount < count) {
            for (int i = childCount; i < count; i++) {
                TextView view = new TextView(holder.container.getContext());
                view.setBackgroundResource(R.drawable.selector_light_gray);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                view.setTextAppearance(holder.container.getContext(), R.style.WhitneyRegular);
                view.setPadding(dpToPx(15), dpToPx(15), dpToPx(15), dpToPx(15));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, dpToPx(50));
                params.topMargin = dpToPx(10);

                holder.container.addView(view, params);
            }
        }

        // Null when unanswered; answer.id.equals(null) is then false for every option, so none is
        // highlighted.
        String answerId = (String) mAnswers.get(question.id);
        for (int i = 1; i < count + 1; i++) {

            TextView childView = (TextView) holder.container.getChildAt(i);
            childView.setTag(new String[]{question.id, question.answers.get(i - 1).id});
            if (mIsEditable) {
                holder.container.getChildAt(i).setOnClickListener(this);
            }
            Answer answer = question.answers.get(i - 1);
            childView.setText(answer.answer);
            if (answer.id.equals(answerId)) {
                childView.setTextColor(Color.WHITE);
                childView.setBackgroundResource(R.drawable.selector_btn_red);
            } else {
                childView.setBackgroundResource(R.drawable.selector_light_gray);
                childView.setTextColor(BLACK);
            }
        }

        holder.title.setText(question.question);
    }

    private static int dpToPx(int dp) {
        // Uses the system display density and truncates the result: at density 2.625, 15dp gives
        // 39px (39.375) and 50dp gives 131px (131.25).
        return (int)(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    static final class HeaderVH extends RecyclerView.ViewHolder {
        private TextView title, description;
        private View open, anonym, container;

        HeaderVH(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            description = v.findViewById(R.id.description);
            anonym = v.findViewById(R.id.anonym);
            open = v.findViewById(R.id.open);
            container = v.findViewById(R.id.container);
        }
    }

    static final class InputVH extends RecyclerView.ViewHolder {

        private TextView title, count;
        private EditText input;

        private ITextWatcher mTextWatcher;

        InputVH(View v, ITextWatcher textWatcher) {
            super(v);
            title = v.findViewById(R.id.question);
            input = v.findViewById(R.id.russianBtn);
            count = v.findViewById(R.id.count);

            this.mTextWatcher = textWatcher;

            // Without a watcher, the field is read-only and the remaining-characters counter is
            // hidden.
            if (mTextWatcher == null) {
                input.setEnabled(false);
                input.setFocusable(false);
                input.setCursorVisible(false);
                input.setKeyListener(null);
                count.setVisibility(View.INVISIBLE);
            } else {
                input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Each callback forwards the holder's current adapter position, so the
                        // adapter can map the text to its question.
                        mTextWatcher.beforeTextChanged(getAdapterPosition(), charSequence, i, i1, i2);
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        mTextWatcher.onTextChanged(getAdapterPosition(), charSequence, i, i1, i2);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        mTextWatcher.afterTextChanged(getAdapterPosition(), editable);
                        // Shows characters left out of 200, counted on the untrimmed text; for
                        // example, typing "hello" shows 195.
                        count.setText(String.valueOf(200 - editable.toString().length()));
                    }
                });
            }
        }

        /**
         * Mirrors TextWatcher with the row's adapter position added as the first argument.
         */
        public interface ITextWatcher {
            void beforeTextChanged(int position, CharSequence charSequence, int i, int i1, int i2);
            void onTextChanged(int position, CharSequence charSequence, int i, int i1, int i2);
            void afterTextChanged(int position, Editable editable);
        }
    }

    static final class MultipleChoiceVH extends RecyclerView.ViewHolder {

        private TextView title;
        private LinearLayout container;

        MultipleChoiceVH(View v) {
            super(v);
            title = v.findViewById(R.id.question);
            container = v.findViewById(R.id.container);
        }
    }

    static final class SingleChoiceVH extends RecyclerView.ViewHolder {

        private TextView title;
        private LinearLayout container;

        SingleChoiceVH(View v) {
            super(v);
            title = v.findViewById(R.id.question);
            container = v.findViewById(R.id.container);
        }
    }

    static final class FooterVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View closeBtn;
        private RecyclerViewListener listener;

        FooterVH(View v) {
            super(v);
            closeBtn = v.findViewById(R.id.closeBtn);
            closeBtn.setOnClickListener(this);
        }

        /**
         * setFooter attaches the listener on every bind, and the null check in onClick drops
         * clicks that come before the first bind.
         */
        void init(RecyclerViewListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // The listener receives the clicked view, FOOTER, 0 and null.
                listener.onItemClick(view, FOOTER, 0, null);
            }
        }
    }
}
