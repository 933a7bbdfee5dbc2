/*
 * Dagger subcomponent that fills ImageUploadService's injected fields from ImageUploadModule.
 */
package gs.kama.myfriends.app.clean.di.component;

import dagger.Subcomponent;

import gs.kama.myfriends.app.clean.di.module.ImageUploadModule;
import gs.kama.myfriends.app.service.ImageUploadService;

@Subcomponent(modules = {ImageUploadModule.class})
public interface ImageUploadComponent
{
    void inject(ImageUploadService imageUploadService);
}
