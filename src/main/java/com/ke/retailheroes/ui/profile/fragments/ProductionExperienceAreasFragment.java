/*
 * Supplies a fragment whose view is the fragment_production_experience layout. It has no logic or
 * state of its own.
 */
package com.ke.retailheroes.ui.profile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ke.retailheroes.R;

public class ProductionExperienceAreasFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching to the container to the fragment framework, which adds
        // the returned view itself.
        return inflater.inflate(R.layout.fragment_production_experience, container, false);
    }
}
