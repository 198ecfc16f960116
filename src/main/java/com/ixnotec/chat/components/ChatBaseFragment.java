package com.ixnotec.chat.components;

import androidx.fragment.app.DialogFragment;

import app.content.util.Utils;

/**
 * Base fragment that provides basic methods for subclasses.
 */
class ChatBaseFragment extends DialogFragment {
    String getLocalizedString(String defString, int id) {
        // Uses the host activity, which is null while the fragment is detached.
        return Utils.getLocalizedString(getActivity(), defString, id);
    }
}
