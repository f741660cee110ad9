// Stand-in for ButterKnife's @OnClick: the id of the view whose click runs the method.
package butterknife;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    int value();
}
