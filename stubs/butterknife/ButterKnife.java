// Stand-in for ButterKnife's binder (ButterKnife.a): binds by reflection, with no annotation processor.
package butterknife;

import android.app.Activity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ButterKnife {
    /** Gives each @BindView field its view, and runs each @OnClick method on its view's click. */
    public static void a(final Activity target) {
        try {
            for (Field field : target.getClass().getDeclaredFields()) {
                BindView bind = field.getAnnotation(BindView.class);
                if (bind != null) {
                    field.setAccessible(true);
                    field.set(target, target.findViewById(bind.value()));
                }
            }
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
        for (final Method method : target.getClass().getDeclaredMethods()) {
            OnClick click = method.getAnnotation(OnClick.class);
            if (click != null) {
                target.findViewById(click.value()).setOnClickListener(view -> {
                    try {
                        method.invoke(target);
                    } catch (ReflectiveOperationException ex) {
                        throw new IllegalStateException(ex);
                    }
                });
            }
        }
    }
}
