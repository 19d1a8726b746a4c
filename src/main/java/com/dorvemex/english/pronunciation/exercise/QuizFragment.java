/*
 * Card that shows its numbered title and, when started, launches DifferentPronunChosenActivity for
 * the sound chosen in AppPreferences. The creator must set unitNumber before the view is built,
 * because both the title and the stored position come from it. vowelId is read in onCreateView,
 * and the listener is attached only there, so a click always sees it set.
 */
package com.dorvemex.english.pronunciation.exercise;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvemex.english.pronunciation.R;
import com.dorvemex.english.pronunciation.common.AppPreferences;
import com.dorvemex.english.pronunciation.pronun.DifferentPronunChosenActivity;

/**
 * ProActivity card of the "pick the word pronounced differently" exercise, shown when the sound
 * has ChW rows. Its start opens DifferentPronunChosenActivity.
 */
public class QuizFragment extends Fragment {
    /**
     * One-based card number: 3 shows as "3. …" and stores position 2.
     */
    public int unitNumber;

    private int vowelId;

    /**
     * The host activity sees this code in its onActivityResult.
     */
    private int requestCode = 123;

    /**
     * Opens the exercise with the sound id under "vowel2" and stores the zero-based card position,
     * as the other cards do. The result goes to the host activity's onActivityResult.
     */
    View.OnClickListener startListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), DifferentPronunChosenActivity.class);
            intent.putExtra("vowel2", vowelId);
            AppPreferences.getInstance().putInt(AppPreferences.itemPositionKey, unitNumber - 1);
            getActivity().startActivityForResult(intent, requestCode);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_quiz, container, false);
        vowelId = AppPreferences.getInstance().getInt(AppPreferences.vowelIdKey);
        ((TextView) rootView.findViewById(R.id.txtTitle)).setText(unitNumber + ". " + getString(R.string.chontuphatam));
        rootView.findViewById(R.id.txtStartTraining).setOnClickListener(startListener);
        return rootView;
    }
}
