/*
 * Fragment whose only addition is a helper that passes its activity, a default string and an id to
 * Utils.getLocalizedString.
 */
package com.ixnotec.chat.components;

import androidx.fragment.app.Fragment;

import app.content.util.Utils;

public class ChatFragment extends Fragment {

    public String getLocalizedString(String defString, int id) {
        return Utils.getLocalizedString(getActivity(), defString, id);
    }

}
