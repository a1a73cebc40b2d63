/*
 * Runs once per request and only ever adds an authentication: a missing, malformed, expired or
 * badly signed token, or a subject with no login user, is logged at info and the request
 * continues, leaving any refusal to later security steps such as JwtAuthenticationEntryPoint. It
 * verifies with the same key derivation from jwt.secret that LoginService.checkUser signs with, so
 * the two must change together.
 */
package com.garnelix.hs_auth.filter;

import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.web.authentication.WebAuthenticationDetailsSource;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Reads "Authorization: Bearer <token>", checks the token's signature and expiry, and sets the
 * authentication of the user it names. Without a valid token the request goes on unauthenticated.
 */
@Component
public class JwtRequestFilter extends OncePerRequestFilter {

	private static final Logger log = LoggerFactory.getLogger(JwtRequestFilter.class);

	@Autowired
	private UserDetailsService loginService;

	@Value("${jwt.secret}")
	private String secret;

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
			throws ServletException, IOException {
		String header = request.getHeader("Authorization");
		// Checking for an existing authentication keeps one set earlier in the chain from being
		// replaced.
		if (header != null && header.startsWith("Bearer ")
				&& SecurityContextHolder.getContext().getAuthentication() == null) {
			try {
				// substring(7) drops the seven characters of "Bearer "; the key is rebuilt from
				// the UTF-8 bytes of the secret on every request, and hmacShaKeyFor rejects
				// secrets under 32 bytes with an exception caught below, so every token would then
				// be refused.
				String userName = Jwts.parser().verifyWith(Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8)))
						.build().parseSignedClaims(header.substring(7)).getPayload().getSubject();
				UserDetails user = loginService.loadUserByUsername(userName);
				// Credentials stay null because the token already proved who the user is; the
				// authorities come from loadUserByUsername.
				UsernamePasswordAuthenticationToken auth = new UsernamePasswordAuthenticationToken(user, null,
						user.getAuthorities());
				auth.setDetails(new WebAuthenticationDetailsSource().buildDetails(request));
				SecurityContextHolder.getContext().setAuthentication(auth);
			} catch (JwtException | IllegalArgumentException | UsernameNotFoundException e) {
				log.info("JwtRequestFilter: token refused: " + e.getMessage());
			}
		}
		chain.doFilter(request, response);
	}
}
