package raltavo.zeemedia.mystory.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import raltavo.zeemedia.mystory.R;

/**
 * Header of the story details for an emoticon story: shows the emotion picture whose drawable
 * name comes in the argument bundle_emoticon_type (for example "happy").
 */
public class EmoticonFragment extends BaseFragment {

    public EmoticonFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            view = inflater.inflate(R.layout.fragment_emoticon, container, false);
            ImageView emoticonIV = (ImageView) view.findViewById(R.id.emoticonIV);
            Bundle bundle = getArguments();
            if (bundle != null) {
                String emoticonType = bundle.getString(getString(R.string.bundle_emoticon_type));
                // The value is a drawable name; an unknown name leaves the image empty.
                int resID = getResources().getIdentifier(emoticonType, getString(R.string.drawable), getActivity().getPackageName());
                if (resID != 0) {
                    emoticonIV.setImageResource(resID);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
