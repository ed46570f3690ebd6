/*
 * Builds a Fragment by reflection and fills its arguments Bundle from maps of strings and of
 * Parcelables.
 */
package com.fenmetix.libopensdk.service.login.ui;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import java.util.Map;

public class FragmentFractory {

    public static Fragment createFragment(Class fragmentClass, Map<String, String> data) {
        Fragment fragment = null;
        try {
            // Needs an accessible no-argument constructor. If newInstance throws, the stack trace
            // is printed and null is returned.
            fragment = (Fragment) fragmentClass.newInstance();
            // With null data the fragment gets no arguments at all, so getArguments() stays null.
            if (data == null) return fragment;
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            fragment.setArguments(bundle);
        }catch ( InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return fragment;
    }
    public static Fragment createFragment(Class fragmentClass, Map<String, String> strMap, Map<String, ? extends Parcelable> objMap) {
        Fragment fragment = null;
        try {
            fragment = (Fragment) fragmentClass.newInstance();
            // Unlike the first overload, a Bundle is always set here, even an empty one when both
            // maps are null. For a key present in both maps the Parcelable, written later, wins.
            Bundle bundle = new Bundle();
            if (strMap != null) {
                for (Map.Entry<String, String> entry : strMap.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
            }
            if (objMap != null) {
                for (Map.Entry<String, ? extends Parcelable> entry : objMap.entrySet()) {
                    bundle.putParcelable(entry.getKey(), entry.getValue());
                }
            }
            fragment.setArguments(bundle);
        }catch ( InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return fragment;
    }
}
