/*
 * Shows a dialog fragment after removing it from the manager, printing and swallowing any
 * exception.
 */
package com.ke.utils.fragment;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

public class ManageFragment
{
    public static void showDialogFragment(AppCompatDialogFragment dialogFragment, String tag, FragmentManager fragmentManager)
    {
        try
        {
            // commitAllowingStateLoss lets the removal commit even after state is saved.
            fragmentManager.beginTransaction().remove(dialogFragment).commitAllowingStateLoss();
            dialogFragment.show(fragmentManager, tag);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
