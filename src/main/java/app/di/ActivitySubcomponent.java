package app.di;

import app.eldevo.AlraVoDoneFragment;
import dagger.android.AndroidInjector;

public interface ActivitySubcomponent extends AndroidInjector<AlraVoDoneFragment> {

    /**
     * Factory that creates this injector for a given AlraVoDoneFragment instance.
     */
    interface Builder extends AndroidInjector.Factory<AlraVoDoneFragment> {}
}
