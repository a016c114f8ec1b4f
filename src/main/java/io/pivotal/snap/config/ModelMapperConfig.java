/*
 * Creates one ModelMapper bean and injects that same instance into both snap-finding mappers, so
 * any setting added to it changes how both of them map.
 */
package io.pivotal.snap.config;

import io.pivotal.snap.service.mapper.SnapFindingMapper;
import io.pivotal.snap.service.mapper.SnapFindingResultMapper;

import org.modelmapper.ModelMapper;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ModelMapperConfig {

    @Bean
    public ModelMapper modelMapper() {
        return new ModelMapper();
    }

    /**
     * Spring resolves the parameter to the modelMapper bean declared above.
     */
    @Bean
    public SnapFindingResultMapper snapFindingResultMapper(ModelMapper modelMapper) {
        return new SnapFindingResultMapper(modelMapper);
    }

    @Bean
    public SnapFindingMapper snapFindingMapper(ModelMapper modelMapper) {
        return new SnapFindingMapper(modelMapper);
    }
}
