/*
 * Stand-in for the host framework: loads a resource by location, e.g. classpath:a/b.xsd.
 */
package research.ch.cern.unicos.utilities;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

public class PathMatchingResourceLoader {

  public static Resource loadResource(final String location) {
    return new PathMatchingResourcePatternResolver().getResource(location);
  }
}
