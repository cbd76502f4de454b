// Stand-in for the materialchips ChipsInput: a view that holds the chips picked so far (a row of
// ChipView, a click removes one), a text field, and a list of suggestions taken from the
// filterable list; picking a suggestion adds it as a chip. Listeners hear of added and removed
// chips, typed text and touches on the text field.
package com.wesay.materialchips;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wesay.materialchips.model.ChipInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChipsInput extends LinearLayout {

    public interface ChipsListener {

        void onChipAdded(ChipInterface chip, int newSize);

        void onChipRemoved(ChipInterface chip, int newSize);

        void onTextChanged(CharSequence text);

        /** The text field was touched. */
        void onTouchEdit();
    }

    private final List<ChipsListener> listeners = new ArrayList<>();
    private final List<ChipInterface> selectedChips = new ArrayList<>();
    private final List<ChipView> chipViews = new ArrayList<>();
    private final List<ChipInterface> suggestedChips = new ArrayList<>();
    private List<? extends ChipInterface> filterableList = new ArrayList<>();

    private final LinearLayout chipsLayout;
    private final EditText editText;
    private final ListView suggestionsView;
    private final ArrayAdapter<String> suggestionsAdapter;

    public ChipsInput(Context context) {
        this(context, null);
    }

    public ChipsInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        HorizontalScrollView chipsScroll = new HorizontalScrollView(context);
        chipsLayout = new LinearLayout(context);
        chipsLayout.setOrientation(HORIZONTAL);
        chipsScroll.addView(chipsLayout);
        addView(chipsScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
                for (ChipsListener listener : new ArrayList<>(listeners)) listener.onTextChanged(s);
            }
        });
        editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    for (ChipsListener listener : new ArrayList<>(listeners)) listener.onTouchEdit();
                }
                return false;
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        suggestionsAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        suggestionsView = new ListView(context);
        suggestionsView.setAdapter(suggestionsAdapter);
        suggestionsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChipInterface chip = suggestedChips.get(position);
                fadeOut();
                editText.setText("");
                addChip(chip);
            }
        });
        suggestionsView.setVisibility(GONE);
        addView(suggestionsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addChipsListener(ChipsListener listener) {
        listeners.add(listener);
    }

    /** The list that typed text is matched against (label or info containing the text). */
    public void setFilterableList(List<? extends ChipInterface> list) {
        filterableList = list;
    }

    /** Replaces the filterable list and suggests all of it, e.g. the results of a search. */
    public void updateFilterableList(List<? extends ChipInterface> list) {
        filterableList = list;
        showSuggestions(list);
    }

    /** Hides the suggestions. */
    public void fadeOut() {
        showSuggestions(new ArrayList<ChipInterface>());
    }

    public void addChip(ChipInterface chip) {
        ChipView chipView = new ChipView(getContext());
        chipView.setLabel(chip.getLabel());
        chipView.setAvatar(chip.getAvatarDrawable(), chip.getAvatarUri());
        final ChipInterface added = chip;
        chipView.setOnChipClicked(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeChip(added);
            }
        });
        selectedChips.add(chip);
        chipViews.add(chipView);
        chipsLayout.addView(chipView);
        for (ChipsListener listener : new ArrayList<>(listeners)) listener.onChipAdded(chip, selectedChips.size());
    }

    public void removeAllChips() {
        for (ChipInterface chip : new ArrayList<>(selectedChips)) removeChip(chip);
    }

    /** A copy of the chips, in the order they were added. */
    public List<ChipInterface> getSelectedChipList() {
        return new ArrayList<>(selectedChips);
    }

    /** The ids of the chips, in order, as text: what the target lists of requests hold. */
    public ArrayList<String> returnTargetJson() {
        ArrayList<String> targets = new ArrayList<>();
        for (ChipInterface chip : selectedChips) targets.add(String.valueOf(chip.getId()));
        return targets;
    }

    private void removeChip(ChipInterface chip) {
        int index = selectedChips.indexOf(chip);
        if (index < 0) return;
        selectedChips.remove(index);
        chipsLayout.removeView(chipViews.remove(index));
        for (ChipsListener listener : new ArrayList<>(listeners)) listener.onChipRemoved(chip, selectedChips.size());
    }

    private void filter(String text) {
        List<ChipInterface> matches = new ArrayList<>();
        String query = text.trim().toLowerCase(Locale.getDefault());
        if (!query.isEmpty()) {
            for (ChipInterface chip : filterableList) {
                if (contains(chip.getLabel(), query) || contains(chip.getInfo(), query)) matches.add(chip);
            }
        }
        showSuggestions(matches);
    }

    private static boolean contains(String value, String query) {
        return value != null && value.toLowerCase(Locale.getDefault()).contains(query);
    }

    private void showSuggestions(List<? extends ChipInterface> chips) {
        suggestedChips.clear();
        suggestedChips.addAll(chips);
        List<String> labels = new ArrayList<>();
        for (ChipInterface chip : chips) {
            String info = chip.getInfo();
            labels.add(info == null || info.isEmpty() ? chip.getLabel() : chip.getLabel() + " · " + info);
        }
        suggestionsAdapter.clear();
        suggestionsAdapter.addAll(labels);
        suggestionsView.setVisibility(chips.isEmpty() ? GONE : VISIBLE);
    }
}
