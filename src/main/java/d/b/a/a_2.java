package d.b.a;

import a.b.h0;
import d.b.a.t.m.g_2;
import d.b.a.t.m.j_2;

/**
 * Each static factory creates a new instance, applies one configuring call to it and returns that
 * call's result.
 */
public final class a_2<TranscodeType> extends l_2<a_2<TranscodeType>,
    TranscodeType> {

  @h0
  public static <TranscodeType> a_2<TranscodeType> k(int resourceId) {
    return new a_2<TranscodeType>().h(resourceId);
  }

  @h0
  public static <TranscodeType> a_2<TranscodeType> l(
      @h0 g_2<? super TranscodeType> transition) {
    return new a_2<TranscodeType>().i(transition);
  }

  @h0
  public static <TranscodeType> a_2<TranscodeType> m(
      @h0 j_2.a_2 builder) {
    return new a_2<TranscodeType>().j(builder);
  }

  @h0
  public static <TranscodeType> a_2<TranscodeType> n() {
    return new a_2<TranscodeType>().d();
  }
}
