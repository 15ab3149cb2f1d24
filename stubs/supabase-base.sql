-- Stand-in for the Supabase server, for local runs and tests (loaded by stubs/start.sh).
-- The minimal parts of Supabase's own schemas that stubs/SupabaseStandIn.java and
-- src/main/supabase/schema.sql need: auth.users, the stand-in's sessions and mail outbox,
-- storage.buckets and storage.objects (file bytes kept in the table).

create extension if not exists pgcrypto;
create schema if not exists auth;
create schema if not exists storage;

create table auth.users (
    id                   uuid primary key default gen_random_uuid(),
    aud                  text not null default 'authenticated',
    role                 text not null default 'authenticated',
    email                text unique,
    encrypted_password   text,
    email_confirmed_at   timestamptz,
    confirmation_token   text,
    confirmation_sent_at timestamptz,
    recovery_sent_at     timestamptz,
    last_sign_in_at      timestamptz,
    raw_app_meta_data    jsonb not null default '{"provider": "email", "providers": ["email"]}',
    raw_user_meta_data   jsonb not null default '{}',
    created_at           timestamptz not null default now(),
    updated_at           timestamptz not null default now()
);

-- One row per signed-in session; tokens are looked up here (they are not verified as JWTs).
create table auth.sessions (
    id            uuid primary key default gen_random_uuid(),
    user_id       uuid not null references auth.users (id) on delete cascade,
    access_token  text unique,
    refresh_token text unique,
    expires_at    timestamptz,
    created_at    timestamptz not null default now()
);

-- The "mail" the stand-in sends (confirmation and recovery links).
create table auth.mail_outbox (
    id         bigserial primary key,
    recipient  text not null,
    subject    text not null,
    body       text not null,
    link       text,
    created_at timestamptz not null default now()
);

-- The user JSON the Auth API answers with (supabase-kt decodes it into UserInfo).
create function auth.user_json(p_user uuid) returns json language sql stable as $$
    select json_build_object(
        'id', u.id, 'aud', u.aud, 'role', u.role, 'email', u.email, 'phone', '',
        'email_confirmed_at', u.email_confirmed_at, 'confirmed_at', u.email_confirmed_at,
        'confirmation_sent_at', u.confirmation_sent_at, 'recovery_sent_at', u.recovery_sent_at,
        'last_sign_in_at', u.last_sign_in_at, 'app_metadata', u.raw_app_meta_data,
        'user_metadata', u.raw_user_meta_data, 'created_at', u.created_at,
        'updated_at', u.updated_at, 'is_anonymous', false)
    from auth.users u where u.id = p_user
$$;

create function auth.b64url(b bytea) returns text language sql immutable as $$
    select translate(rtrim(replace(encode(b, 'base64'), E'\n', ''), '='), '+/', '-_')
$$;

-- Gives session p_session new tokens (a JWT-shaped access token with sub/email/exp, valid 3600 s)
-- and returns the session JSON (supabase-kt decodes it into UserSession).
create function auth.renew_session(p_session uuid) returns json language plpgsql as $$
declare
    s auth.sessions;
    u auth.users;
    v_exp timestamptz := now() + interval '3600 seconds';
begin
    select * into s from auth.sessions where id = p_session;
    select * into u from auth.users where id = s.user_id;
    update auth.sessions set
        access_token = auth.b64url(convert_to('{"alg":"HS256","typ":"JWT"}', 'UTF8')) || '.' ||
            auth.b64url(convert_to(json_build_object(
                'aud', 'authenticated', 'role', 'authenticated', 'sub', u.id, 'email', u.email,
                'session_id', s.id, 'iat', floor(extract(epoch from now()))::bigint,
                'exp', floor(extract(epoch from v_exp))::bigint)::text, 'UTF8')) || '.' ||
            auth.b64url(gen_random_bytes(32)),
        refresh_token = encode(gen_random_bytes(16), 'hex'),
        expires_at = v_exp
    where id = p_session
    returning * into s;
    return json_build_object(
        'access_token', s.access_token, 'token_type', 'bearer', 'expires_in', 3600,
        'expires_at', floor(extract(epoch from v_exp))::bigint, 'refresh_token', s.refresh_token,
        'user', auth.user_json(u.id));
end $$;

create function auth.new_session(p_user uuid) returns json language plpgsql as $$
declare v_id uuid;
begin
    insert into auth.sessions (user_id) values (p_user) returning id into v_id;
    return auth.renew_session(v_id);
end $$;

create table storage.buckets (
    id         text primary key,
    name       text not null unique,
    public     boolean not null default false,
    created_at timestamptz not null default now()
);

create table storage.objects (
    id           uuid primary key default gen_random_uuid(),
    bucket_id    text not null references storage.buckets (id),
    name         text not null,
    content      bytea not null,
    content_type text not null default 'application/octet-stream',
    owner        uuid,
    created_at   timestamptz not null default now(),
    updated_at   timestamptz not null default now(),
    unique (bucket_id, name)
);
