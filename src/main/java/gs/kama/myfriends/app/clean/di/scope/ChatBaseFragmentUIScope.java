package gs.kama.myfriends.app.clean.di.scope;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * Indicate scope of actual ui of ChatBaseFragment.class
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface ChatBaseFragmentUIScope {}
