/*
 * Dagger binding that creates CompressController objects and fills their ffmpeg field. attach must
 * run before get or injectMembers, because it resolves the FFmpeg binding those methods read.
 * getDependencies reports that binding only as a members-injection dependency, since the
 * constructor takes no arguments.
 */
package com.ke.retailheroes.controller;

import com.ncite.libffmpeg.FFmpeg;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding for {@link com.ke.retailheroes.controller.CompressController} that injects its FFmpeg member.
 */
public final class CompressController$$InjectAdapter extends Binding<com.ke.retailheroes.controller.CompressController> implements Provider<com.ke.retailheroes.controller.CompressController>, MembersInjector<com.ke.retailheroes.controller.CompressController> {
    /**
     * Set by attach and null until then.
     */
    private Binding<com.ncite.libffmpeg.FFmpeg> ffmpeg;


    public CompressController$$InjectAdapter() {
        // Registers the provider key and the members key with singleton set to false, and get
        // builds a new instance on each call.
        super("com.ke.retailheroes.controller.CompressController", "members/com.ke.retailheroes.controller.CompressController", false, com.ke.retailheroes.controller.CompressController.class);
    }


    @Override
    public void attach(Linker linker) {
        ffmpeg = (Binding<com.ncite.libffmpeg.FFmpeg>) linker.requestBinding("com.ncite.libffmpeg.FFmpeg", com.ke.retailheroes.controller.CompressController.class, getClass().getClassLoader());
    }


    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(ffmpeg);
    }


    @Override
    public com.ke.retailheroes.controller.CompressController get() {
        com.ke.retailheroes.controller.CompressController result = new com.ke.retailheroes.controller.CompressController();
        injectMembers(result);
        return result;
    }


    @Override
    public void injectMembers(com.ke.retailheroes.controller.CompressController object) {
        // Writes the field directly, so CompressController.ffmpeg must stay non-private and in
        // this package.
        object.ffmpeg = ffmpeg.get();
    }

}
