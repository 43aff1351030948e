/*
 * Shows four emotion choices and opens AddEmotionFragment for the one tapped. After onCreateView
 * binds the views, onViewCreated sets the title and registers this fragment as the click listener
 * for all four. onClick maps the tapped view's id to an emotion string resource, and
 * navigationToEmotions passes that string on.
 */
package raltavo.zeemedia.mystory.fragments;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import raltavo.zeemedia.mystory.R;

/**
 * Fragment For emoticon selection
 */

public class SelectEmoticonFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.headerTV)
    TextView headerTV;
    @Bind(R.id.happyTV)
    TextView happyTV;
    @Bind(R.id.sadTV)
    TextView sadTV;
    @Bind(R.id.wowTV)
    TextView wowTV;
    @Bind(R.id.angryTV)
    TextView angryTV;

    public SelectEmoticonFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_select_emoticon, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headerTV.setText(getString(R.string.select_emoticon_title));
        // Listeners are attached only after binding, since the fields stay null until
        // ButterKnife.bind runs.
        setButtonClickListeners();
    }

    private void setButtonClickListeners() {
        happyTV.setOnClickListener(this);
        sadTV.setOnClickListener(this);
        angryTV.setOnClickListener(this);
        wowTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Ids other than the four registered ones fall through with no action.
        switch (v.getId()) {
            case R.id.happyTV:
                navigationToEmotions(getString(R.string.happy));
                break;
            case R.id.wowTV:
                navigationToEmotions(getString(R.string.wow));
                break;

            case R.id.sadTV:
                navigationToEmotions(getString(R.string.sad));
                break;

            case R.id.angryTV:
                navigationToEmotions(getString(R.string.angry));
                break;
        }
    }

    private void navigationToEmotions(String emotion) {
        try {

            Bundle bundle = new Bundle();
            // The emotion travels as a string argument under the emotion_type key, so
            // AddEmotionFragment has to read it with that same key.
            bundle.putString(getString(R.string.emotion_type), emotion);
            AddEmotionFragment addEmotionFragment = new AddEmotionFragment();
            addEmotionFragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            // The new fragment replaces whatever the container holds, and the transaction is
            // committed without any addToBackStack call.
            fragmentTransaction.replace(R.id.container, addEmotionFragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
