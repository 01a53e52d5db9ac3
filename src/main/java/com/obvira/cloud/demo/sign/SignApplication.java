/*
 * Starts the Spring Boot application and registers a RestTemplate bean, which the meeting tests
 * bind a mock server to so that outgoing HTTP calls are answered locally.
 */
package com.obvira.cloud.demo.sign;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.web.client.RestTemplate;

@SpringBootApplication
public class SignApplication {

    public static void main(String[] args) {
        SpringApplication.run(SignApplication.class, args);
    }

    @Bean
    public RestTemplate restTemplate() {
        return new RestTemplate();
    }
}
