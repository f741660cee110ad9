// Stand-in for ButterKnife's @BindView: the id of the view that the field gets.
package butterknife;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface BindView {
    int value();
}
