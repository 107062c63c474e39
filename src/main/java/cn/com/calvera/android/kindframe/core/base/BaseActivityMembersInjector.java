/*
 * Fills the presenter field of a BaseActivity from a Dagger Provider. The constructor or create
 * keeps the provider. Each injectMembers call takes one presenter from it and hands it to the
 * static injectPresenter, which writes mPresenter directly and can also be called on its own.
 */
package cn.com.calvera.android.kindframe.core.base;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivityMembersInjector<P extends BasePresenter> implements MembersInjector<BaseActivity<P>> {

    private final Provider<P> presenterProvider;

    public BaseActivityMembersInjector(Provider<P> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }


    public static <P extends BasePresenter> MembersInjector<BaseActivity<P>> create(Provider<P> presenterProvider) {
        return new BaseActivityMembersInjector<P>(presenterProvider);
    }

    @Override
    public void injectMembers(BaseActivity<P> instance) {
        injectPresenter(instance, presenterProvider.get());
    }

    public static <P extends BasePresenter> void injectPresenter(BaseActivity<P> instance, P presenter) {
        instance.mPresenter = presenter;
    }
}
