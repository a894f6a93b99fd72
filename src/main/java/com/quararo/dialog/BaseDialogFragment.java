package com.quararo.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the dialogs: inflates getLayoutId() and hands the view to initView once it exists.
 * The layout is inflated into a parent of its own (a dialog has no container) and shown in an
 * AppCompatDialog, which keeps its root's size: each dialog shows at its layout's width.
 * Java on purpose: initView's View parameter carries no nullness, so Kotlin subclasses may
 * override it with View or with View?.
 */
public abstract class BaseDialogFragment extends AppCompatDialogFragment {

    protected abstract int getLayoutId();

    protected void initView(View view, Bundle savedInstanceState) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), new FrameLayout(inflater.getContext()), false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);
    }

    /**
     * Shows the dialog at once, so its view exists when this returns. Does nothing while the
     * dialog is already showing or the manager has saved its state.
     */
    public void showDialog(@NonNull FragmentManager manager, @Nullable String tag) {
        if (manager.isStateSaved() || manager.isDestroyed()) {
            return;
        }
        // A dismiss still pending would otherwise remove the dialog right after this shows it.
        manager.executePendingTransactions();
        if (isAdded()) {
            return;
        }
        showNow(manager, tag);
    }
}
