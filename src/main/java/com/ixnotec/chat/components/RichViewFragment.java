package com.ixnotec.chat.components;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.automaton.AutomatonController;
import app.guide.parse.Binding;
import app.event.EventDispatcher;
import app.event.JsonPayload;
import app.guide.GuideController;
import app.guide.GuideManager;
import app.content.util.Utils;

import com.ixnotec.chat.NuanceChat;
import com.ixnotec.chat.R;
import com.ixnotec.richengine.render.events.RenderHost;

import org.greenrobot.eventbus.Subscribe;

/**
 * Hosts a rendered guide. It closes on completion, on any JsonPayload bus event, or from its close
 * button.
 */
public class RichViewFragment extends Fragment implements RenderHost.RenderHostListener {

    AutomatonController richView;

    public static final String RICH_VIEW_FRAGMENT_TAG = "com.ixnotec.chat.components.RichViewFragment";

    public static final String GUIDE_VIEW_PAYLOAD_EXTRA = RICH_VIEW_FRAGMENT_TAG + ".GUIDE_VIEW_PAYLOAD";

    public static final String WIDGET_ACTION_EXTRA = RICH_VIEW_FRAGMENT_TAG + ".WIDGET_ACTION";


    /**
     * Create an instance of this fragment with the given arguments bundle.
     *
     * @param bundle The arguments bundle
     */
    public static RichViewFragment newInstance(Bundle bundle) {
        RichViewFragment fragment = new RichViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shows the popup over the chat activity's content, under RICH_VIEW_FRAGMENT_TAG so that
     * closeRichView finds it. Nothing is shown while no chat activity exists.
     */
    public static void display(Bundle bundle) {
        if (NuanceChat.getInstance().getNuanceActivity() instanceof FragmentActivity) {
            ((FragmentActivity) NuanceChat.getInstance().getNuanceActivity()).getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, newInstance(bundle), RICH_VIEW_FRAGMENT_TAG).commitAllowingStateLoss();
        }
    }

    /**
     * Returns true when the close button stays visible and gets a click listener. Required widgets
     * hide it.
     */
    private boolean hideCloseButton(View closeView) {
        boolean isOptionalMessage = !isRequired();
        if (!isOptionalMessage) {
            closeView.setVisibility(View.GONE);
            return false;
        } else return true;
    }

    private boolean isRequired() {
        // WIDGET_ACTION_EXTRA must be in the arguments. Any value except "optional" counts as
        // required.
        return !(getArguments().getString(WIDGET_ACTION_EXTRA).equals("optional"));
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onComplete() {
        closeRichView();
    }

    @Override
    public void onEvent(String name, String value) {
        // cancel any pending request for the current controller
        GuideManager.getInstance().cancelRequestAndRelease(richView);

        // clear out the container and show the renderings of the new event
        ViewGroup containerView = (ViewGroup) getView().findViewById(R.id.rich_container);
        containerView.removeAllViewsInLayout();
        richView.renderNode(name, value);
        if (getActivity() != null)
            Utils.hideKeyboard(getActivity().getCurrentFocus(), getContext());
        containerView.invalidate();
    }

    private void closeRichView() {
        // Only a fragment added under RICH_VIEW_FRAGMENT_TAG is removed.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(RICH_VIEW_FRAGMENT_TAG);
        if (fragment != null)
            getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        // The controller is reset and released once, then nulled so a repeat close skips this.
        if (richView != null) {
            richView.reset();
            GuideManager.getInstance().cancelRequestAndRelease(richView);
            richView = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects a second registration of the same subscriber, hence the check.
        if (!EventDispatcher.getBus().isRegistered(this))
            EventDispatcher.getBus().register(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rich_view, container, false);

        View closeView = view.findViewById(R.id.rich_close_button);
        if (hideCloseButton(closeView))
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeRichView();
                }
            });

        if (getArguments() != null) {
            // load payload the first time in, or when this instance holds no controller
            if (savedInstanceState == null || richView == null)
                loadGuidePayload(view);
            else {
                // After recreation this renders only if this instance still holds a controller.
                if (richView != null) {
                    richView.start(getContext(), (LinearLayout) view.findViewById(R.id.rich_container));
                    view.invalidate();
                }
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (richView != null) {
            richView.reset();
            GuideManager.getInstance().cancelRequestAndRelease(richView);
            richView = null;
        }
        EventDispatcher.getBus().unregister(this);
    }

    public void loadGuidePayload(View view) {
        // Here the payload is a guide tag string fetched through GuideManager.
        String tag = getArguments().getString(GUIDE_VIEW_PAYLOAD_EXTRA);
        if (tag != null) {
            // initialize controllers & renderers
            richView = new AutomatonController(new GuideController());
            GuideManager.getInstance().fetchGuideWithOptions(richView, tag, null, null, false, true);
            richView.getRenderer().setListener(this);

            richView.start(getContext(), (LinearLayout) view.findViewById(R.id.rich_container));
            view.invalidate();
        }
    }

    public void loadParcelablePayload(View view) {
        // Here the payload is a Binding parcelable. Setting the listener routes renderer callbacks
        // to this fragment.
        Binding binding = getArguments().getParcelable(GUIDE_VIEW_PAYLOAD_EXTRA);
        if (binding != null) {
            richView = binding.getControl();
            richView.getRenderer().setListener(this);

            richView.start(getContext(), (LinearLayout) view.findViewById(R.id.rich_container));
            view.invalidate();
        }
    }

    @Subscribe
    public void onCloseEvent(JsonPayload event) {
        closeRichView();
    }

}
